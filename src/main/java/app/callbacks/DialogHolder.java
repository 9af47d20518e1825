/*
 * Serves several callback interfaces from one class. A mode chosen by the constructor decides how
 * the untyped target is cast. The no-argument constructor gives mode 10 with a set of routes,
 * edited by removeRoute. The Context constructor gives mode 9 and builds and shows a popup ad
 * dialog when an ad image URL is configured. The third constructor wraps an activity with a mode
 * chosen by the caller. onStart shows loading indicators before a load, onEnd folds a status
 * string and a result page into a paged list screen, and the Picasso callbacks hide an
 * InterstitialActivity's ad progress bar. A method whose cast does not match the target throws
 * ClassCastException.
 */
package app.callbacks;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.lifecycle.ThemeUtils;

import com.sb.koga.iptvplayer.R;

import app.adapter.CategoryAdapter;
import app.adapter.EpisodeListAdapter;
import androidx.nemosofts.AppCompatActivity;
import handlers.BackClickListener;
import channel.ChannelAdapter;
import config.AppConfig;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;
import app.interfaces.ActionCallback;
import app.interfaces.ListCallback;
import app.interfaces.ListResultCallback;
import app.interfaces.SeriesResultCallback;
import item.CategoryItem;
import okhttp3.Route;
import prefs.PrefsManager;
import app.welmetro.ui.StreamDataManager;
import utils.AppUtils;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.Objects;
import java.util.Set;

import lantevik.welmetro.activity.FilterPlaylistActivity;
import lantevik.welmetro.activity.InterstitialActivity;
import lantevik.welmetro.activity.LiveTvActivity;
import lantevik.welmetro.activity.LiveTvPlaylistActivity;
import lantevik.welmetro.activity.MovieActivity;
import lantevik.welmetro.activity.MoviePlaylistActivity;
import lantevik.welmetro.activity.SeriesActivity;
import lantevik.welmetro.activity.SignInDeviceActivity;
import lantevik.welmetro.activity.SplashActivity;

public final class DialogHolder implements
        ActionCallback,
        Callback,
        ListResultCallback,
        SeriesResultCallback,
        ListCallback
{
    /**
     * Decides which cast and branch each callback uses. The constructors give 10, 9, or the
     * caller's value.
     */
    public final int mode;
    /**
     * A Set for mode 10, a Dialog for mode 9 when an ad image URL exists (otherwise null), or the
     * activity passed to the third constructor.
     */
    public Object target;

    public DialogHolder() {
        this.mode = 10;
        // LinkedHashSet keeps routes in insertion order and stores each route once, however often
        // it is added.
        this.target = new LinkedHashSet<>();
    }

    public DialogHolder(Context context) {
        // When AppConfig.adImageUrl is empty, nothing below runs and target stays null.
        this.mode = 9;

        if (!AppConfig.adImageUrl.isEmpty()) {
            target = new Dialog(context);
            ((Dialog) target).requestWindowFeature(Window.FEATURE_NO_TITLE);
            ((Dialog) target).setContentView(R.layout.dialog_popup_ads);
            ImageView ivClose = ((Dialog) target).findViewById(R.id.iv_close_ads);

            // The close icon hands this holder to BackClickListener mode 26.
            ivClose.setOnClickListener(new BackClickListener(26, this));

            // Without button text the button is hidden. It still gets a listener below, but a GONE
            // view receives no clicks.
            if (AppConfig.adButtonText.isEmpty()) {
                ((Dialog) target).findViewById(R.id.tv_btn_ads).setVisibility(View.GONE);
            }

            TextView tvButton = ((Dialog) target).findViewById(R.id.tv_btn_ads);
            // The button's click goes to ClickHandler mode 16, with this holder and the context.
            tvButton.setOnClickListener(new ClickHandler(this, 16, context));

            TextView textView = (TextView) ((Dialog) target).findViewById(R.id.tv_ads_title);
            ImageView imageView = (ImageView) ((Dialog) target).findViewById(R.id.iv_ads);
            ProgressBar progressBar = (ProgressBar) ((Dialog) target).findViewById(R.id.pb_ads);
            // The spinner is visible from the start. It is passed to StreamDataManager together
            // with the Picasso request, which receives the load result.
            progressBar.setVisibility(View.VISIBLE);

            // An exception while setting the title or starting the image request is only printed.
            // The dialog is still shown below, with the black placeholder.
            try {
                textView.setText(AppConfig.adTitle);
                RequestCreator request = Picasso.get().load(AppConfig.adImageUrl);
                request.placeholder(R.color.black);
                request.into(imageView, new StreamDataManager(this, progressBar));
            } catch (Exception e) {
                e.printStackTrace();
            }

            Dialog dialog = (Dialog) target;
            // requireNonNull throws a NullPointerException at once if the dialog has no window.
            // The later getWindow() calls rely on this check. The transparent background leaves
            // only the layout's own drawing visible.
            Objects.requireNonNull(dialog.getWindow()).setBackgroundDrawableResource(android.R.color.transparent);
            dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
            dialog.show();
            ThemeUtils.applyDialogWindowStyle(dialog.getWindow());
            // Sized after show(): full width, and as tall as its content.
            dialog.getWindow().setLayout(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT
            );
        }
    }

    public DialogHolder(AppCompatActivity activity, int mode) {
        this.mode = mode;
        this.target = activity;
    }

    /**
     * Only valid on the mode 10 holder, whose target is the route set. Synchronized, so removals
     * from different threads run one at a time on this holder. Removing a route that is not in the
     * set changes nothing.
     */
    public final synchronized void removeRoute(@NonNull Route route) {
        ((Set) target).remove(route);
    }

    @Override
    public final void onStart() {
        // For modes 2 to 7 the spinner appears only when the list is still empty. Loading a later
        // page therefore keeps the rows already shown and the empty state as it is.
        switch (mode) {
            case 0:
                ((FilterPlaylistActivity) target).loadingDialog.show();
                break;
            case 2:
                if (((LiveTvActivity) target).items.isEmpty()) {
                    ((LiveTvActivity) target).progressBar.setVisibility(View.VISIBLE);
                    ((LiveTvActivity) target).emptyContainer.setVisibility(View.GONE);
                }
                break;
            case 3:
                if (((LiveTvPlaylistActivity) target).items.isEmpty()) {
                    ((LiveTvPlaylistActivity) target).progressBar.setVisibility(View.VISIBLE);
                    ((LiveTvPlaylistActivity) target).emptyContainer.setVisibility(View.GONE);
                }
                break;
            case 4:
                if (((MovieActivity) target).items.isEmpty()) {
                    ((MovieActivity) target).progressBar.setVisibility(View.VISIBLE);
                    ((MovieActivity) target).emptyContainer.setVisibility(View.GONE);
                }
                break;
            case 5:
                if (((MoviePlaylistActivity) target).items.isEmpty()) {
                    ((MoviePlaylistActivity) target).progressBar.setVisibility(View.VISIBLE);
                    ((MoviePlaylistActivity) target).emptyContainer.setVisibility(View.GONE);
                }
                break;
            case 6:
                if (((SeriesActivity) target).items.isEmpty()) {
                    ((SeriesActivity) target).progressBar.setVisibility(View.VISIBLE);
                    ((SeriesActivity) target).emptyContainer.setVisibility(View.GONE);
                }
                break;
            // The sign-in list also hides the list itself and its no-data text while its first
            // load runs.
            case 7:
                if (((SignInDeviceActivity) target).items.isEmpty()) {
                    ((SignInDeviceActivity) target).rvList.setVisibility(View.GONE);
                    ((SignInDeviceActivity) target).progressBar.setVisibility(View.VISIBLE);
                    ((SignInDeviceActivity) target).noDataText.setVisibility(View.GONE);
                }
                break;
            // Modes 1 and 8 upward all treat the target as a SplashActivity, so a mode 9 or 10
            // holder must not receive onStart.
            default:
                ((SplashActivity) target).progressBar.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public final void onEnd(String status, ArrayList resultList) {
        // A status of "1" marks success. Modes 2 to 5 and the default share one paging flow and
        // differ only in field names and adapter types.
        switch (mode) {
            case 0:
                FilterPlaylistActivity filterPlaylistActivity = (FilterPlaylistActivity) target;
                filterPlaylistActivity.loadingDialog.dismiss();
                // Any other status, or an empty list, only refreshes the empty view, and the
                // categories stay as they were.
                if (!status.equals("1") || resultList.isEmpty()) {
                    filterPlaylistActivity.updateEmptyView();
                    return;
                }
                // The new categories are appended to the categories already held.
                filterPlaylistActivity.categories.addAll(resultList);
                filterPlaylistActivity.categoryId = ((CategoryItem) resultList.get(0)).id;

                filterPlaylistActivity.categoryAdapter = new CategoryAdapter(
                        filterPlaylistActivity,
                        filterPlaylistActivity.categories,
                        new ChoiceListener(filterPlaylistActivity, 0)
                );
                filterPlaylistActivity.categoryRecyclerView.setAdapter(filterPlaylistActivity.categoryAdapter);
                filterPlaylistActivity.categoryAdapter.setSelectedPosition(0);
                // This id comes from the first entry of the full categories list. It equals the
                // first loaded result only when the list was empty before addAll.
                filterPlaylistActivity.categoryId = ((CategoryItem) filterPlaylistActivity.categories.get(0)).id;
                filterPlaylistActivity.selectedIndex = 0;
                // If AppUtils.isSpecialCategory accepts the first id, a PrefsManager with the
                // selected index and ChoiceListener mode 1 is created, and loadData is not called
                // here.
                if (AppUtils.isSpecialCategory(((CategoryItem) filterPlaylistActivity.categories.get(0)).id)) {
                    new PrefsManager(filterPlaylistActivity, filterPlaylistActivity.selectedIndex, new ChoiceListener(filterPlaylistActivity, 1));
                } else {
                    filterPlaylistActivity.loadData();
                }
                // The editor action listener (mode 1) and the text watcher are attached each time
                // a non-empty success reaches this branch.
                EditText editText = filterPlaylistActivity.findViewById(R.id.edt_search);
                editText.setOnEditorActionListener(new ActivityEditorActionListener(filterPlaylistActivity, 1));
                editText.addTextChangedListener(filterPlaylistActivity.categorySearchWatcher);
                break;
            case 2:
                LiveTvActivity liveTvActivity = (LiveTvActivity) target;
                Boolean bool = false;
                // bool.equals(x) is true only when x is false. So the whole update runs only while
                // isLoading is false; once it turns true, later results are ignored and the
                // spinner is left as it is.
                if (bool.equals(liveTvActivity.isLoading)) {
                    liveTvActivity.progressBar.setVisibility(View.GONE);
                    if (status.equals("1")) {
                        if (!resultList.isEmpty()) {
                            liveTvActivity.items.addAll(resultList);
                            // The page number advances only for a non-empty successful page. A
                            // failed or empty response leaves it unchanged.
                            liveTvActivity.page++;
                            // When isSelected is false, a new ChannelAdapter over all items
                            // replaces the current one. When it is true (DeferredTask sets it
                            // before loadData), the existing adapter is notified instead.
                            if (bool.equals(liveTvActivity.isSelected)) {
                                liveTvActivity.loader = new ChannelAdapter(
                                        liveTvActivity,
                                        liveTvActivity.items,
                                        new LiveTvCallback(liveTvActivity, 4)
                                );
                                liveTvActivity.contentRecyclerView.setAdapter(liveTvActivity.loader);
                                liveTvActivity.updateEmptyView();
                            } else {
                                // Only the last position is reported. For example, after 20 items
                                // join 40, the call names position 59.
                                liveTvActivity.loader.notifyItemInserted(liveTvActivity.items.size() - 1);
                            }
                        } else {
                            // An empty successful page sets isLoading to true, which stops this
                            // screen from handling further results.
                            liveTvActivity.isLoading = true;
                            liveTvActivity.updateEmptyView();
                        }
                    } else {
                        liveTvActivity.updateEmptyView();
                    }
                    // Cleared after any result handled by the guarded branch, whether it succeeded
                    // or failed.
                    liveTvActivity.isSearching = bool;
                    break;
                }
                break;
            case 3:
                // Same flow as mode 2, using the playlist fields loading, refreshing, pageNumber
                // and searching, and LiveTvPlaylistCallback mode 4 for the adapter.
                LiveTvPlaylistActivity liveTvPlaylistActivity = (LiveTvPlaylistActivity) target;
                Boolean bool2 = false;
                if (bool2.equals(liveTvPlaylistActivity.loading)) {
                    liveTvPlaylistActivity.progressBar.setVisibility(View.GONE);
                    if (status.equals("1")) {
                        if (!resultList.isEmpty()) {
                            liveTvPlaylistActivity.items.addAll(resultList);
                            liveTvPlaylistActivity.pageNumber++;
                            if (bool2.equals(liveTvPlaylistActivity.refreshing)) {
                                liveTvPlaylistActivity.pageLoader = new ChannelAdapter(
                                        liveTvPlaylistActivity,
                                        liveTvPlaylistActivity.items,
                                        new LiveTvPlaylistCallback(liveTvPlaylistActivity, 4)
                                );
                                liveTvPlaylistActivity.recyclerView.setAdapter(liveTvPlaylistActivity.pageLoader);
                                liveTvPlaylistActivity.updateEmptyView();
                            } else {
                                liveTvPlaylistActivity.pageLoader.notifyItemInserted(liveTvPlaylistActivity.items.size() - 1);
                            }
                        } else {
                            liveTvPlaylistActivity.loading = true;
                            liveTvPlaylistActivity.updateEmptyView();
                        }
                    } else {
                        liveTvPlaylistActivity.updateEmptyView();
                    }
                    liveTvPlaylistActivity.searching = bool2;
                    break;
                }
                break;
            case 4:
                // Same flow as mode 2, except that the page number is raised before the items are
                // added. Rows use EpisodeListAdapter with MovieCallback mode 4.
                MovieActivity movieActivity = (MovieActivity) target;
                Boolean bool3 = false;
                if (bool3.equals(movieActivity.isLoading)) {
                    movieActivity.progressBar.setVisibility(View.GONE);
                    if (status.equals("1")) {
                        if (!resultList.isEmpty()) {
                            movieActivity.page++;
                            movieActivity.items.addAll(resultList);
                            if (bool3.equals(movieActivity.isSelected)) {
                                movieActivity.loader = new EpisodeListAdapter(
                                        movieActivity,
                                        movieActivity.items,
                                        new MovieCallback(movieActivity, 4)
                                );
                                movieActivity.contentRecyclerView.setAdapter(movieActivity.loader);
                                movieActivity.updateEmptyView();
                            } else {
                                movieActivity.loader.notifyItemInserted(movieActivity.items.size() - 1);
                            }
                        } else {
                            movieActivity.isLoading = true;
                            movieActivity.updateEmptyView();
                        }
                    } else {
                        movieActivity.updateEmptyView();
                    }
                    movieActivity.isSearching = bool3;
                    break;
                }
                break;
            case 5:
                // Same flow for the movie playlist, with RefreshCallbacks mode 4 as the row
                // callback.
                MoviePlaylistActivity moviePlaylistActivity = (MoviePlaylistActivity) target;
                Boolean bool4 = false;
                if (bool4.equals(moviePlaylistActivity.loading)) {
                    moviePlaylistActivity.progressBar.setVisibility(View.GONE);
                    if (status.equals("1")) {
                        if (!resultList.isEmpty()) {
                            moviePlaylistActivity.pageNumber++;
                            moviePlaylistActivity.items.addAll(resultList);
                            if (bool4.equals(moviePlaylistActivity.refreshing)) {
                                moviePlaylistActivity.pageLoader = new EpisodeListAdapter(
                                        moviePlaylistActivity,
                                        moviePlaylistActivity.items,
                                        new RefreshCallbacks(moviePlaylistActivity, 4)
                                );
                                moviePlaylistActivity.recyclerView.setAdapter(moviePlaylistActivity.pageLoader);
                                moviePlaylistActivity.updateEmptyView();
                            } else {
                                moviePlaylistActivity.pageLoader.notifyItemInserted(moviePlaylistActivity.items.size() - 1);
                            }
                        } else {
                            moviePlaylistActivity.loading = true;
                            moviePlaylistActivity.updateEmptyView();
                        }
                    } else {
                        moviePlaylistActivity.updateEmptyView();
                    }
                    moviePlaylistActivity.searching = bool4;
                    break;
                }
                break;
            // Modes 1, 6 and any other unlisted value arrive here as a SeriesActivity. This
            // matches mode 6 in onStart.
            default:
                SeriesActivity seriesActivity = (SeriesActivity) target;
                Boolean bool5 = false;
                if (bool5.equals(seriesActivity.isLoading)) {
                    seriesActivity.progressBar.setVisibility(View.GONE);
                    if (status.equals("1")) {
                        if (!resultList.isEmpty()) {
                            seriesActivity.items.addAll(resultList);
                            seriesActivity.page++;
                            if (bool5.equals(seriesActivity.isSelected)) {
                                seriesActivity.loader = new EpisodeListAdapter(
                                        seriesActivity,
                                        seriesActivity.items,
                                        new SeriesCallback(seriesActivity, 3)
                                );
                                seriesActivity.contentRecyclerView.setAdapter(seriesActivity.loader);
                                seriesActivity.updateEmptyView();
                            } else {
                                seriesActivity.loader.notifyItemInserted(seriesActivity.items.size() - 1);
                            }
                        } else {
                            seriesActivity.isLoading = true;
                            seriesActivity.updateEmptyView();
                        }
                    } else {
                        seriesActivity.updateEmptyView();
                    }
                    seriesActivity.isSearching = bool5;
                    break;
                }
        }
    }

    /**
     * Picasso calls this after the image loads. The target must be an InterstitialActivity.
     */
    @Override
    public final void onSuccess() {
        ((InterstitialActivity) target).adProgressBar.setVisibility(View.GONE);
    }

    /**
     * Hides the same bar on failure too, so the spinner does not stay up whichever way the request
     * ends.
     */
    @Override
    public final void onError(Exception e) {
        ((InterstitialActivity) target).adProgressBar.setVisibility(View.GONE);
    }
}
