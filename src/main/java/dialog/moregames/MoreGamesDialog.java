/*
 * Builds, entirely in code, a dialog that cannot be cancelled and that shows the AdManager
 * singleton's ad entries as a grid of icon-and-name cells, four per row. onCreate lays out a
 * vertical root with a title bar (close icon plus centred title) and a container. It then sorts
 * the shared advInfos list and fills the container row by row. When the entry count is a multiple
 * of four, every icon gets FirstRowGameClickListener with its row and column. Otherwise full rows
 * use GameClickListener and the last partial row uses RemainderGameClickListener, both with a flat
 * index.
 */
package dialog.moregames;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.brasaren.api.bean.AdvInfo;
import com.brasaren.api.util.DensityUtil;
import com.brasaren.api.util.FileUtil;

import java.util.Collections;
import java.util.List;

import adsdk.internal.core.manager.AdManager;
import adsdk.internal.core.manager.AdvInfoComparator;

public class MoreGamesDialog extends Dialog {

    public Context context;
    /**
     * Set in onCreate to 80% of the screen width in pixels and used to size every grid cell; it
     * stays 0 until onCreate runs.
     */
    public int dialogWidth = 0;
    public LinearLayout rootLayout;

    public MoreGamesDialog(@NonNull Context context) {
        super(context);
        this.context = context;


    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // 创建带样式的布局参数
        rootLayout = new LinearLayout(context);
        LinearLayout.LayoutParams rootLayoutParam = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT
        );

        rootLayout.setOrientation(LinearLayout.VERTICAL);
        rootLayout.setLayoutParams(rootLayoutParam);
        // Drawables are looked up by name at runtime, so a missing resource yields id 0, and
        // setBackgroundResource(0) leaves the view without a background instead of failing.
        int dialogBg = context.getResources().getIdentifier("hrsdk_shape_mintcream10", "drawable", context.getPackageName());
        rootLayout.setBackgroundResource(dialogBg);
        // The root is set as content before the window attributes change; the window width set
        // below, not the root's MATCH_PARENT, decides how wide the dialog ends up.
        setContentView(rootLayout);

        // 80% of the screen width in pixels, e.g. a 1080 px wide screen gives 864 px, which is
        // also kept in dialogWidth for the cell math.
        int width = (int) (context.getResources().getDisplayMetrics().widthPixels * 0.8);
        // 窗口参数
        WindowManager.LayoutParams dialogWindowAttributes = getWindow().getAttributes();
        dialogWindowAttributes.width = width;
        dialogWindowAttributes.height = WindowManager.LayoutParams.WRAP_CONTENT;
        dialogWindowAttributes.gravity = Gravity.CENTER;
        // A transparent window background leaves the root layout's own drawable as the only
        // visible background.
        getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        getWindow().setAttributes(dialogWindowAttributes);
        dialogWidth = width;
        // With cancelling off, back presses and outside touches do not close the dialog by
        // themselves; keys go to DismissKeyListener and icon clicks to CloseClickListener.
        setCancelable(false);
        // 设置监听
        setOnKeyListener(new DismissKeyListener(this));

        // 标题
        RelativeLayout titleLayout = new RelativeLayout(context);
        RelativeLayout.LayoutParams titleLayoutParam = new RelativeLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        titleLayoutParam.setMargins(DensityUtil.dip2px(context, 10),
                DensityUtil.dip2px(context, 10),
                DensityUtil.dip2px(context, 10),
                DensityUtil.dip2px(context, 10));

        //  标题左边的关闭按钮
        ImageView closeIcon = new ImageView(context);
        RelativeLayout.LayoutParams closeIconParam = new RelativeLayout.LayoutParams(
                DensityUtil.dip2px(context, 20),
                DensityUtil.dip2px(context, 20));
        closeIconParam.addRule(RelativeLayout.CENTER_VERTICAL);
        // The close icon sits at the bar's left edge, vertically centred, while the title is
        // centred in the whole bar, so the title stays centred whatever the icon's size.
        closeIconParam.leftMargin = DensityUtil.dip2px(context, 5);
        closeIcon.setAdjustViewBounds(true);
        int closeSquareId = context.getResources().getIdentifier("hrsdk_square_close", "drawable", context.getPackageName());
        closeIcon.setBackgroundResource(closeSquareId);
        closeIcon.setOnClickListener(new CloseClickListener(this));

        TextView titleText = new TextView(context);
        titleText.setText("更多游戏");
        titleText.setTextSize(20);
        titleText.setTextColor(Color.parseColor("#1C1C1C"));
        titleText.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
        RelativeLayout.LayoutParams titleTextParam = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        titleTextParam.addRule(RelativeLayout.CENTER_IN_PARENT);
        // 向父布局加组件
        titleLayout.addView(closeIcon, closeIconParam);
        titleLayout.addView(titleText, titleTextParam);
        rootLayout.addView(titleLayout, titleLayoutParam);


        // 更多游戏
        LinearLayout moreGamesLayout = new LinearLayout(context);
        LinearLayout.LayoutParams moreGamesLayoutParam = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        int bgId = context.getResources().getIdentifier("hradv_bg2", "drawable", context.getPackageName());
        moreGamesLayout.setBackgroundResource(bgId);
        moreGamesLayout.setOrientation(LinearLayout.VERTICAL);
        moreGamesLayout.setPadding(0,0,0,0);
        // These 5 dp side margins plus each row's 5 dp side margins add up to the 20 dp subtracted
        // from dialogWidth when sizing cells.
        moreGamesLayoutParam.rightMargin = DensityUtil.dip2px(context, 5);
        moreGamesLayoutParam.leftMargin = DensityUtil.dip2px(context, 5);
        moreGamesLayoutParam.bottomMargin = DensityUtil.dip2px(context, 5);
        rootLayout.addView(moreGamesLayout, moreGamesLayoutParam);

        // 排序后按顺序绘制
        AdManager adManager = AdManager.getInstance();
        // Sorts AdManager's own list in place, so every later reader of advInfos sees this order,
        // and the click listeners below receive this same list and index into it by position.
        Collections.sort(adManager.advInfos, new AdvInfoComparator(adManager));
        List<AdvInfo> advInfos = adManager.advInfos;

        int len = advInfos.size();
        // With no entries the dialog still shows, holding only the title bar and an empty
        // container.
        if (len == 0) {
            return;
        }
        // 如果刚好有4的倍数个
        if (len%4==0) {
            // len/4 full rows, e.g. 8 entries give 2 rows, and cell (i, j) shows entry i*4+j.
            for (int i = 0; i < len/4 ; i++) {
                final LinearLayout advLayoutX = new LinearLayout(context);
                LinearLayout.LayoutParams advXParam = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                advLayoutX.setOrientation(LinearLayout.HORIZONTAL);
                advXParam.leftMargin = DensityUtil.dip2px(context, 5);
                advXParam.rightMargin = DensityUtil.dip2px(context, 5);
                advXParam.topMargin = DensityUtil.dip2px(context, 10);
                advXParam.bottomMargin = DensityUtil.dip2px(context, 10);
                for (int j = 0; j < 4; j++) {
                    LinearLayout advLayoutY = new LinearLayout(context);
                    // Each cell is a quarter of dialogWidth less 20 dp of margins: on an 864 px
                    // dialog where 20 dp is 60 px, a cell is (864 - 60) / 4 = 201 px wide.
                    advLayoutY.setOrientation(LinearLayout.VERTICAL);
                    // 宽：总宽/4
                    LinearLayout.LayoutParams advYLayoutParam = new LinearLayout.LayoutParams(
                            (dialogWidth - DensityUtil.dip2px(context, 20)) / 4,
                            LinearLayout.LayoutParams.MATCH_PARENT);
                    advLayoutY.setGravity(Gravity.CENTER);
                    advLayoutX.setPadding(0,0,0,0);
                    // 加图标
                    ImageView icon = new ImageView(context);
                    // The icon is 144 by 144 raw pixels, not dp, so its physical size varies with
                    // screen density while the cell width follows the screen width.
                    ViewGroup.LayoutParams imageLayoutParam = new ViewGroup.LayoutParams(144, 144);
                    icon.setAdjustViewBounds(true);
                    // This listener gets the row and column rather than the flat index computed
                    // below.
                    icon.setOnClickListener(new FirstRowGameClickListener(this,
                            advInfos,
                            i, j,
                            context));
                    int index = i * 4 + j;
                    // 加载本地的图片
                    FileUtil.setImgByLocalFile(icon,advInfos.get(index).getIconPath());

                    // 加名称
                    TextView name = new TextView(context);
                    name.setText(advInfos.get(index).getName());
                    name.setTextSize(12);
                    ViewGroup.LayoutParams textParam = new ViewGroup.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                    name.setPadding(0, DensityUtil.dip2px(context, 3), 0, 0);
                    name.setGravity(Gravity.CENTER);
                    name.setTextColor(Color.parseColor("#696969"));

                    advLayoutY.addView(icon, imageLayoutParam);
                    advLayoutY.addView(name, textParam);
                    // 添加
                    advLayoutX.addView(advLayoutY, advYLayoutParam);
                }
                moreGamesLayout.addView(advLayoutX, advXParam);
            }
        } else {
            // 有4个一行的
            int count = 0;
            int remaining = len;
            // len/4+1 rows: e.g. 6 entries give 2 rows. Row 0 sees remaining 6, so 6/4 = 1 picks
            // the full-row branch and leaves 2. Row 1 sees 2/4 = 0 and draws the 2 leftover cells.
            for (int i = 0; i < len/4+1; i++) {
                final LinearLayout advLayoutX = new LinearLayout(context);
                LinearLayout.LayoutParams advXParam = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                advLayoutX.setOrientation(LinearLayout.HORIZONTAL);
                advXParam.leftMargin = DensityUtil.dip2px(context, 5);
                advXParam.rightMargin = DensityUtil.dip2px(context, 5);
                advXParam.topMargin = DensityUtil.dip2px(context, 10);
                advXParam.bottomMargin = DensityUtil.dip2px(context, 10);
                // 如果是最后一行则加载余数
                if((remaining/4)==0) {
                    for (int j = 0; j < remaining % 4; j++) {
                        LinearLayout advLayoutY = new LinearLayout(context);
                        advLayoutY.setOrientation(LinearLayout.VERTICAL);
                        // 宽：总宽/4
                        LinearLayout.LayoutParams advYLayoutParam = new LinearLayout.LayoutParams(
                                (dialogWidth- DensityUtil.dip2px(context, 20)) / 4,
                                LinearLayout.LayoutParams.MATCH_PARENT);
                        advLayoutY.setGravity(Gravity.CENTER);
                        advLayoutX.setPadding(0,0,0,0);
                        // 加图标
                        ImageView icon = new ImageView(context);
                        ViewGroup.LayoutParams imageLayoutParam = new ViewGroup.LayoutParams(144,144);
                        icon.setAdjustViewBounds(true);

                        FileUtil.setImgByLocalFile(icon,advInfos.get(count).getIconPath());

                        // Leftover cells use RemainderGameClickListener with the flat index,
                        // unlike the full rows' GameClickListener below.
                        icon.setOnClickListener(new RemainderGameClickListener(this,
                                advInfos,
                                count,
                                context));

                        // 加名称
                        TextView name = new TextView(context);
                        name.setText(advInfos.get(count).getName());
                        // count advances only after the icon's listener and the name have used it,
                        // since both must refer to the same entry.
                        count++;
                        name.setTextSize(12);
                        ViewGroup.LayoutParams textParam = new ViewGroup.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                        name.setPadding(0, DensityUtil.dip2px(context, 3), 0,0);
                        name.setGravity(Gravity.CENTER);
                        name.setTextColor(Color.parseColor("#696969"));

                        advLayoutY.addView(icon, imageLayoutParam);
                        advLayoutY.addView(name, textParam);
                        advLayoutX.addView(advLayoutY, advYLayoutParam);
                    }
                } else {
                    // 如果有能凑整
                    for (int j = 0; j < 4; j++) {
                        LinearLayout advLayoutY = new LinearLayout(context);
                        advLayoutY.setOrientation(LinearLayout.VERTICAL);
                        // 宽：总宽/4
                        LinearLayout.LayoutParams advYLayoutParam = new LinearLayout.LayoutParams(
                                (dialogWidth - DensityUtil.dip2px(context, 20)) / 4,
                                LinearLayout.LayoutParams.MATCH_PARENT);
                        advLayoutY.setGravity(Gravity.CENTER);
                        advLayoutX.setPadding(0,0,0,0);
                        // 加图标
                        ImageView icon = new ImageView(context);
                        ViewGroup.LayoutParams imageLayoutParam = new ViewGroup.LayoutParams(144, 144);
                        icon.setAdjustViewBounds(true);
                        // 加载本地图片
                        FileUtil.setImgByLocalFile(icon,advInfos.get(count).getIconPath());

                        icon.setOnClickListener(new GameClickListener(this,
                                advInfos,
                                count,
                                context));

                        // 加名称
                        TextView name = new TextView(context);
                        name.setText(advInfos.get(count).getName());
                        count++;
                        name.setTextSize(12);
                        ViewGroup.LayoutParams textParam = new ViewGroup.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                        name.setPadding(0, DensityUtil.dip2px(context, 3), 0, 0);
                        name.setGravity(Gravity.CENTER);
                        name.setTextColor(Color.parseColor("#696969"));

                        advLayoutY.addView(icon, imageLayoutParam);
                        advLayoutY.addView(name, textParam);
                        // 添加
                        advLayoutX.addView(advLayoutY, advYLayoutParam);
                    }
                    // Only full rows reduce remaining, which lets the next iteration's remaining/4
                    // test find the final partial row.
                    remaining-=4;
                }
                moreGamesLayout.addView(advLayoutX, advXParam);
            }
        }
    }
}
