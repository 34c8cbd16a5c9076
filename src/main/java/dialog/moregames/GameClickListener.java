/*
 * Click handler for one game in a list. When clicked, it reads the game at its fixed index and
 * opens the app if it is installed. Otherwise it downloads the APK with OkhttpNetwork and, once
 * the download reports 100, hands the file to ApkUtil to install.
 */
package dialog.moregames;

import android.content.Context;
import android.util.Log;
import android.view.View;

import com.brasaren.api.bean.AdvInfo;
import com.brasaren.api.common.net.OkhttpNetwork;
import com.brasaren.api.util.ApkUtil;
import com.brasaren.api.util.FileUtil;

import java.io.File;
import java.util.List;

import sdk.internal.core.download.DownloadListener;

/**
 * A tap on the game at index: opens it when installed, else downloads its APK into the cache
 * dir and installs it.
 */
public class GameClickListener implements View.OnClickListener {
    private final List<AdvInfo> advInfos;
    private final int index;
    private final Context context;

    public GameClickListener(MoreGamesDialog dialog, List<AdvInfo> advInfos, int index, Context context) {
        this.advInfos = advInfos;
        this.index = index;
        this.context = context;
    }

    @Override
    public void onClick(View v) {
        // The list is read at click time, so it must hold an entry at index then; a shorter list
        // throws IndexOutOfBoundsException.
        AdvInfo game = advInfos.get(index);
        if (ApkUtil.checkAppInstalled(context, game.getPackageName())) {
            ApkUtil.openApp(context, game.getPackageName());
            return;
        }
        // The file is named by package, so downloading the same game again overwrites the earlier
        // file.
        final File apkFile = new File(FileUtil.getCacheDir(context, "hrRewardVideo"), game.getPackageName() + ".apk");
        OkhttpNetwork.DownloadFile(game.getDownloadUrl(), apkFile, new DownloadListener() {
            @Override
            public void onProgress(int progress) {
                if (progress == 100) {
                    // The authority is the host package plus ".hrFileProvider"; the host must
                    // declare that FileProvider with a path covering this cache folder.
                    ApkUtil.installApk(context, context.getPackageName() + ".hrFileProvider", apkFile);
                }
            }

            @Override
            public void onFailure(String error) {
                Log.i("GameClickListener", "download failed: " + error);
            }
        });
    }
}
