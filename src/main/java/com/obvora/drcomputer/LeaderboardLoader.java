/*
 * Receives leaderboard scores from the Play Games client and copies ranks 1 to 100 into the shared
 * Assets.gpLeaderboards array, indexed by rank. It then releases the score buffer and calls back
 * into the owning GameActivity. bConnecting is cleared on every callback, including empty ones, so
 * the caller can tell that the request is no longer pending.
 */
package com.obvora.drcomputer;

import com.obvora.drcomputer.tool.LeaderboardEntry;

import com.google.android.gms.games.AnnotatedData;
import com.google.android.gms.games.LeaderboardsClient;
import com.google.android.gms.games.leaderboard.LeaderboardScore;
import com.google.android.gms.games.leaderboard.LeaderboardScoreBuffer;
import com.google.android.gms.tasks.OnSuccessListener;

public class LeaderboardLoader  implements OnSuccessListener<AnnotatedData<LeaderboardsClient.LeaderboardScores>> {
    public LeaderboardScoreBuffer scorebuffer = null;
    private GameActivity activity = null;
    public boolean bConnecting;
    public LeaderboardLoader(GameActivity a){
        activity = a;
        bConnecting = false;
    }
    @Override
    public void onSuccess(AnnotatedData<LeaderboardsClient.LeaderboardScores> scores) {
        // Cleared before the null checks so that a result with no data still ends the pending
        // state, although the activity is not notified in that case.
        bConnecting = false;
        if(scores == null) return;

        LeaderboardsClient.LeaderboardScores lead = scores.get();
        if(lead == null) return;

        LeaderboardScoreBuffer score = lead.getScores();

        int numLoaded = score.getCount();
        for (int i = 0; i < numLoaded; i++) {
            LeaderboardScore result = score.get(i);
            int rank = (int)result.getRank();
            // Only ranks 1 to 100 are kept, each in slot rank - 1; for example, rank 1 goes to
            // index 0 and rank 100 to index 99.
            if(rank <= 0) continue;
            if(rank >= 101) continue;

            // Entries are created lazily and then reused, so slots for ranks missing from this
            // load keep their earlier data.
            if(Assets.gpLeaderboards[rank - 1] == null)
                Assets.gpLeaderboards[rank - 1] = new LeaderboardEntry();
            Assets.gpLeaderboards[rank - 1].setData(result.getScoreHolderDisplayName(), result.getScoreTag(), result.getRawScore(), rank);
        }

        scorebuffer = score;

        // Released only after every entry has been copied out; after this call scorebuffer refers
        // to a released buffer.
        scorebuffer.release();

        activity.onLeaderboardLoaded();
    }
}
