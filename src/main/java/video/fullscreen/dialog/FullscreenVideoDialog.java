/*
 * Handles clicks from the fullscreen video ad's detail view. The close view dismisses the dialog
 * and reports close. The icon and download button open the advertised app if it is installed;
 * otherwise they download its APK into a cache folder and install it on completion. Every icon or
 * button click also notifies rewardCallback.clickDownload.
 */
package video.fullscreen.dialog;

import sdk.internal.core.download.DownloadListener;
import sdk.internal.core.stats.StatsReporter;
import sdk.internal.core.video.model.VideoAdInfo;
import sdk.internal.core.video.callback.RewardCallback;

import android.app.Dialog;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import com.brasaren.api.common.net.OkhttpNetwork;
import com.brasaren.api.util.ApkUtil;
import com.brasaren.api.util.FileUtil;
import com.brasaren.api.util.ToastUtil;

import java.io.File;

/**
 *  全屏视频的游戏详情弹窗，处理关闭、打开游戏和下载安装
 */
public class FullscreenVideoDialog extends BaseVideoDialogFragment implements View.OnClickListener {

    public RewardCallback rewardCallback;
    public VideoAdInfo adInfo;

    /**
     * These stay -1 until the base onCreateView resolves them from resource names.
     */
    public int closeButtonId = -1;
    public int imageViewId = -1;
    public int downloadButtonId = -1;

    @Override
    public void onClick(View v) {
        int id = v.getId();

        if (id == closeButtonId) {
            Dialog dialog = getDialog();
            if (dialog != null) {
                dialog.dismiss();
            }
            if (rewardCallback != null) {
                rewardCallback.close();
            }
        } else if (id == imageViewId || id == downloadButtonId) {
            if (adInfo != null) {
                String packageName = adInfo.packageName;
                if (ApkUtil.checkAppInstalled(getContext(), packageName)) {
                    ApkUtil.openApp(getContext(),packageName);
                }
                else {
                    String url = adInfo.downloadUrl;
                    String apkName = adInfo.apkName;
                    int productId = adInfo.productId;
                    final String advId = adInfo.advId;
                    final String planId = adInfo.planId;
                    final String name = adInfo.gameName;

                    // Downloads only with a non-empty URL and an APK name without a directory
                    // part, so the file stays inside the cache folder.
                    if (!TextUtils.isEmpty(url) && isPlainFileName(apkName + ".apk")) {
                        final File apkFile = new File(FileUtil.getCacheDir(getContext(),"hrRewardVideo"),apkName+".apk");
                        ToastUtil.showToast(getContext(),"正在后台下载");
                        // Event 1 is reported when the download starts, event 2 when progress
                        // reaches 100.
                        StatsReporter.report(getContext(),productId,advId,planId,1,name);
                        OkhttpNetwork.DownloadFile(url, apkFile, new DownloadListener() {
                            @Override
                            public void onProgress(int progress) {
                                if (progress == 100) {
                                    // The clicked view's context still works if the fragment has
                                    // detached by then; installing needs the fragment attached and
                                    // uses the app package plus .hrFileProvider as authority.
                                    StatsReporter.report(v.getContext(),productId,advId,planId,2,name);
                                    if (getContext() != null) {
                                        ApkUtil.installApk(getContext(),getContext().getPackageName() +".hrFileProvider",apkFile);
                                    }
                                }
                            }

                            @Override
                            public void onFailure(String errMsg) {
                                Log.i("FullscreenVideoDialog", "download failed: " + errMsg);
                            }
                        });
                    }
                }
            }

            // Fires for every icon or button click, even without adInfo or when the app was opened
            // instead of downloaded.
            if (rewardCallback != null) {
                // 点击下载事件
                Log.i("clickDownload", "clickDownload: ");
                rewardCallback.clickDownload();
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * True only for a bare name: "game.apk" passes, while "../game.apk" and "a/game.apk" fail
     * because getName returns just "game.apk".
     */
    private static boolean isPlainFileName(String fileName) {
        return !TextUtils.isEmpty(fileName) && new File(fileName).getName().equals(fileName);
    }

}
