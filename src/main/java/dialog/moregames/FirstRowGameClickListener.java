package dialog.moregames;

import android.content.Context;

import com.brasaren.api.bean.AdvInfo;

import java.util.List;

/**
 * A tap on the game at that row and column of four.
 */
public class FirstRowGameClickListener extends GameClickListener {
    public FirstRowGameClickListener(MoreGamesDialog dialog, List<AdvInfo> advInfos, int row, int column, Context context) {
        super(dialog, advInfos, row * 4 + column, context);
    }
}
