/*
 * Posted Runnable for LiveTvActivity. Type 0 starts an AsyncLoader in mode 1 with no string
 * arguments and a ScreenCallbacks tied to the activity; any other type re-selects the activity's
 * current selectedIndex, which is how LiveTvCallback.refresh, posting type 1, reloads the open
 * category.
 */
package app.callbacks;

import app.async.AsyncLoader;
import lantevik.welmetro.activity.LiveTvActivity;

public final class LiveTvTask implements Runnable {

    public final int taskType;
    public final LiveTvActivity liveTvActivity;

    public LiveTvTask(LiveTvActivity liveTvActivity, int taskType) {
        this.taskType = taskType;
        this.liveTvActivity = liveTvActivity;
    }

    @Override
    public void run() {
        switch (taskType) {
            case 0: {
                int i = LiveTvActivity.REQUEST_CODE;
                new AsyncLoader(liveTvActivity, 1, new com.google.gson.internal.bind.ScreenCallbacks(12, liveTvActivity)).execute(new String[0]);
                return;
            }
            default:
                liveTvActivity.selectCategory(liveTvActivity.selectedIndex);
                return;
        }
    }
}
