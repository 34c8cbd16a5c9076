package dialog.moregames;

import android.content.Context;

import com.brasaren.api.bean.AdvInfo;

import java.util.List;

/**
 * A tap on a game of the last, partial row.
 */
public class RemainderGameClickListener extends GameClickListener {
    public RemainderGameClickListener(MoreGamesDialog dialog, List<AdvInfo> advInfos, int index, Context context) {
        super(dialog, advInfos, index, context);
    }
}
