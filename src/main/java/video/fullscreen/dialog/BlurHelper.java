/*
 * Captures the activity's window into a bitmap, shrinks it, box-blurs it and sets the result on a
 * new HRVideoAdBlurView, which layoutParams size to fill its parent. Call prepareBlurView only
 * after layout: the bitmap takes the decor view's width and height, and a size of zero makes
 * createBitmap throw.
 */
package video.fullscreen.dialog;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.brasaren.api.video.blurdialog.HRVideoAdBlurView;

/**
 * Makes the blurred picture of the activity's window that lies behind the end card.
 */
public class BlurHelper {
    public Activity activity;
    public HRVideoAdBlurView blurView;
    public boolean downScaleEnabled;
    public ViewGroup.LayoutParams layoutParams = new FrameLayout.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

    public BlurHelper(Activity activity) {
        this.activity = activity;
    }

    /**
     * Draws the window into a bitmap, scales it down, blurs it and puts it in a new blur view.
     */
    public void prepareBlurView() {
        View decorView = activity.getWindow().getDecorView();
        Bitmap screen = Bitmap.createBitmap(decorView.getWidth(), decorView.getHeight(), Bitmap.Config.ARGB_8888);
        decorView.draw(new Canvas(screen));
        blurView = new HRVideoAdBlurView(activity);
        // With down scaling on and the default factor of 10, a 1080x1920 window becomes 108x192.
        // That is 100 times fewer pixels to blur, and the blur looks wider once stretched back up.
        float scale = downScaleEnabled ? blurView.downScaleFactor : 1f;
        // Math.max keeps each side at least 1 pixel when the window is smaller than the factor.
        Bitmap scaled = Bitmap.createScaledBitmap(screen, Math.max(1, (int) (screen.getWidth() / scale)),
                Math.max(1, (int) (screen.getHeight() / scale)), true);
        // The float radius is truncated; the default of 2 gives a 5x5 window.
        blurView.setImageBitmap(blur(scaled, (int) blurView.blurRadius));
    }

    /**
     * A box blur: each pixel becomes the mean of the pixels within radius of it.
     */
    private static Bitmap blur(Bitmap bitmap, int radius) {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        int[] pixels = new int[width * height];
        int[] blurred = new int[width * height];
        bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                int[] sum = new int[4];
                int count = 0;
                // The window is clipped at the edges, so with radius 2 a corner pixel averages
                // only 3x3 = 9 pixels, the value held in count.
                for (int yy = Math.max(0, y - radius); yy <= Math.min(height - 1, y + radius); yy++) {
                    for (int xx = Math.max(0, x - radius); xx <= Math.min(width - 1, x + radius); xx++) {
                        int pixel = pixels[yy * width + xx];
                        for (int c = 0; c < 4; c++) {
                            // Each of the four 8-bit channels of the packed ARGB int is summed
                            // separately, starting with the lowest byte.
                            sum[c] += (pixel >>> (c * 8)) & 0xff;
                        }
                        count++;
                    }
                }
                for (int c = 0; c < 4; c++) {
                    // Each channel's mean fits in 8 bits, so OR-ing it into its byte of the
                    // zero-filled array rebuilds the pixel.
                    blurred[y * width + x] |= (sum[c] / count) << (c * 8);
                }
            }
        }
        return Bitmap.createBitmap(blurred, width, height, Bitmap.Config.ARGB_8888);
    }
}
