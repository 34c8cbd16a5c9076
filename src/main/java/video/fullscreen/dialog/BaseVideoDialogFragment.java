/*
 * Base for the fullscreen video ad's detail dialog: it keeps a blur layer over the host activity
 * and shapes the dialog window, while the subclass handles clicks. onCreate builds the BlurHelper,
 * onResume adds its blur view to the activity content and sizes the window, and onDismiss removes
 * that view again. onCreateView casts this to FullscreenVideoDialog and writes resolved view ids
 * into its fields, so the base only works as that subclass. onAttach and onDetach keep the
 * helper's activity reference in step with the host.
 */
package video.fullscreen.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.brasaren.api.util.ApkUtil;
import com.brasaren.api.util.FileUtil;
import com.brasaren.api.video.blurdialog.HRVideoAdBlurView;

import sdk.internal.core.util.resource.ResourceHelper;

/**
 *  利用dialogfragment 的特性实现全屏
 */
public abstract class BaseVideoDialogFragment extends DialogFragment {
    public BlurHelper blurHelper;
    /**
     * Set true at the end of onCreate; onStart keeps the window's dim-behind flag only while this
     * is true.
     */
    public boolean blurReady;


    @Override
    public void onAttach(@NonNull Activity activity) {
        super.onAttach(activity);
        // On first attach onAttach runs before onCreate, so the helper is still null; this branch
        // only refreshes the activity when an existing instance attaches again.
        if (blurHelper != null) {
            blurHelper.activity = activity;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        blurHelper = new BlurHelper(getActivity());
        float downScaleFactor = 10.0f;
        if (downScaleFactor <= 1.0) {
            throw new IllegalArgumentException("Down scale must be strictly greater than 1.0. Found : " + downScaleFactor);
        }
        blurHelper.downScaleEnabled = true;
        float blurRadius = 2;
        // blurView is read straight after the helper is built; if it is still null, neither the
        // radius nor the scale factor is applied here.
        HRVideoAdBlurView blurView = blurHelper.blurView;
        if (blurView != null) {
            blurView.setBlurRadius(blurRadius);
        }
        HRVideoAdBlurView scaledBlurView = blurHelper.blurView;
        if (scaledBlurView != null) {
            scaledBlurView.setDownScaleFactor(downScaleFactor);
        }
        blurReady = true;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        if (getDialog() != null) {
            getDialog().setCanceledOnTouchOutside(false);
            // Outside touches and back presses cannot cancel the dialog; closing goes through the
            // close view and FullscreenKeyListener.
            getDialog().setCancelable(false);
        }

        FullscreenVideoDialog videoDialog = (FullscreenVideoDialog) this;
        int dialogLayoutId = videoDialog.getContext() != null
                ? ResourceHelper.getResourceId(videoDialog.getContext(), "hrsdk_fullscreen_video_dialogfragment", "layout")
                : -1;

        View simulateDialogView = inflater.inflate(dialogLayoutId, container, false);
        // 拿组件
        // 关闭按钮
        videoDialog.closeButtonId = ResourceHelper.getIdentifier(videoDialog.getContext(),"hrsdk_fullscreen_video_dialogFragment_switch");

        //游戏图标
        videoDialog.imageViewId = ResourceHelper.getIdentifier(videoDialog.getContext(),"hrsdk_fullscreen_video_dialogFragment_img");

        // 下载按钮
        videoDialog.downloadButtonId = ResourceHelper.getIdentifier(videoDialog.getContext(),"hrsdk_fullscreen_video_dialogFragment_downloadBtn");

        // 初始化组件
        int gameNameId = ResourceHelper.getIdentifier(videoDialog.getContext(),"hrsdk_fullscreen_video_dialogFragment_gameName");
        int gameIntroduceId = ResourceHelper.getIdentifier(videoDialog.getContext(),"hrsdk_fullscreen_video_dialogFragment_gameIntroduce");
        TextView gameName = simulateDialogView.findViewById(gameNameId);
        TextView gameIntroduce = simulateDialogView.findViewById(gameIntroduceId);
        ImageView gameIcon = simulateDialogView.findViewById(videoDialog.imageViewId);
        Button button = simulateDialogView.findViewById(videoDialog.downloadButtonId);

        // 注册监听
        simulateDialogView.findViewById(videoDialog.closeButtonId).setOnClickListener(videoDialog);
        gameIcon.setOnClickListener(videoDialog);
        button.setOnClickListener(videoDialog);

        // Name, introduction and icon are filled only when adInfo was set before the view was
        // created; otherwise the layout's defaults remain.
        if (videoDialog.adInfo != null) {
            gameName.setText(videoDialog.adInfo.gameName);
            gameIntroduce.setText(videoDialog.adInfo.gameIntroduce);
            FileUtil.setImgByLocalFile(gameIcon,videoDialog.adInfo.iconPath);
        }

        // An already installed package relabels the button to play instead of download, matching
        // onClick, which then opens the app.
        if (videoDialog.adInfo != null && ApkUtil.checkAppInstalled(videoDialog.getContext(),videoDialog.adInfo.packageName)) {
            button.setText("点开试玩");
        }



        if (videoDialog.getDialog() != null) {
            videoDialog.getDialog().setOnKeyListener(new FullscreenKeyListener(videoDialog));
        }
        return simulateDialogView;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Dropping the reference on detach keeps the helper from holding a finished activity.
        if (blurHelper != null) {
            blurHelper.activity = null;
        }
    }

    @Override
    public void onDismiss(@NonNull DialogInterface dialog) {
        super.onDismiss(dialog);
        if (blurHelper != null) {
            View blurView = blurHelper.blurView;
            if (blurView != null) {
                // The blur view lives in the activity's content, not the dialog, so it is removed
                // from its parent explicitly; nulling it lets the next onResume add a fresh one.
                ViewGroup parent = (ViewGroup) blurView.getParent();
                if (parent != null) {
                    parent.removeView(blurHelper.blurView);
                }
                blurHelper.blurView = null;
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (blurHelper != null) {
            // A blur view is added when none exists, or on every resume for retained instances.
            if (blurHelper.blurView == null || getRetainInstance()) {
                if (blurHelper.activity.getWindow().getDecorView().isShown()) {
                    blurHelper.prepareBlurView();
                    blurHelper.activity.getWindow().addContentView(blurHelper.blurView, blurHelper.layoutParams);
                } else {
                    // 界面尚未显示时，等到绘制前再添加模糊层
                    blurHelper.activity.getWindow().getDecorView().getViewTreeObserver()
                            .addOnPreDrawListener(new BlurPreDrawListener(blurHelper));
                }
            }
        }
        FullscreenVideoDialog videoDialog = (FullscreenVideoDialog) this;
        if (videoDialog.getDialog() != null) {
            Window window = videoDialog.getDialog().getWindow();
            if (window != null) {
                WindowManager.LayoutParams attributes = window.getAttributes();
                if (videoDialog.getContext() != null) {
                    // The window is 80% of the screen width and full height, e.g. 864 px wide on a
                    // 1080 px screen.
                    attributes.width = (int) (videoDialog.getContext().getResources().getDisplayMetrics().widthPixels * 0.8f);
                }
                attributes.height = WindowManager.LayoutParams.MATCH_PARENT;
                window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                window.setAttributes(attributes);
            }
        }
    }

    @Override
    public void onDestroyView() {
        if (getDialog() != null) {
            // The dismiss message is cleared before the base teardown so destroying the view does
            // not send the dialog's dismiss callback, which matters for retained instances.
            getDialog().setDismissMessage(null);
        }
        super.onDestroyView();
    }

    @Override
    public void onStart() {
        Dialog dialog = getDialog();
        if (dialog != null) {
            // Dimming is removed only when blur setup never finished; this runs before
            // super.onStart shows the dialog.
            if (!blurReady && dialog.getWindow() != null) {
                dialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
            }
        }
        super.onStart();
    }
}
