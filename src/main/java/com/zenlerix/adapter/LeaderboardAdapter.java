/*
 * RecyclerView adapter that draws leaderboard rows from a list of NativeAdItem, inflating the
 * layout id given to the constructor. The rank string of each row picks its look. "-2" is a
 * placeholder shown only as a dotted background, and "-1" leaves the rank blank. The current
 * user's row gets a green tab and the "My" colours from QuizManager, while other rows use the
 * "Others" colours. The view holder applies default colours and the game font once, and bindHolder
 * resets visibility, background and colours on every bind because holders are reused.
 */
package com.zenlerix.adapter;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.best.horror.movies.quiz.game.R;
import com.leaderboard.model.NativeAdItem;
import com.zenlerix.MainActivity;
import com.zenlerix.core.QuizManager;

import java.util.ArrayList;

import me.grantland.widget.AutofitTextView;

public class LeaderboardAdapter extends RecyclerView.Adapter<LeaderboardAdapter.LeaderboardViewHolder> {

    private LayoutInflater inflater;
    int itemLayoutRes;
    Context context;
    /**
     * currentItem only holds the row bound most recently, and each bind call overwrites it.
     */
    NativeAdItem currentItem;
    /**
     * items is stored as passed, so the adapter shows later changes to that list once it is
     * notified.
     */
    ArrayList<NativeAdItem> items;

    public LeaderboardAdapter(Context _context, ArrayList<NativeAdItem> _items, int _itemLayoutRes) {
        super();
        context = _context;
        inflater = LayoutInflater.from(context);
        items = _items;
        itemLayoutRes = _itemLayoutRes;
    }


    @Override
    public LeaderboardViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }


    @Override
    public void onBindViewHolder(LeaderboardViewHolder holder, int position) {
        bindHolder(holder, position);
    }

    public LeaderboardViewHolder createHolder(ViewGroup parent, int viewType) {
        View root = inflater.inflate(itemLayoutRes, parent, false);
        return new LeaderboardViewHolder(root);
    }

    public void bindHolder(LeaderboardViewHolder holder, int position) {
        currentItem = items.get(position);

        // A "-2" rank marks a gap row, where the text views are hidden but still take up their
        // space.
        if (currentItem.getRank().equals("-2")) {
            holder.nameView.setVisibility(View.INVISIBLE);
            holder.scoreView.setVisibility(View.INVISIBLE);
            holder.rankView.setVisibility(View.INVISIBLE);
            // Drawables are looked up by name at runtime. getIdentifier returns 0 for an unknown
            // name, which leaves the tab without a background.
            holder.tabView.setBackgroundResource(context.getResources().getIdentifier("leaderboard_dots", "drawable", context.getPackageName()));
        } else {
            // Visibility is set back here because a reused holder may come from a "-2" row.
            holder.nameView.setVisibility(View.VISIBLE);
            holder.scoreView.setVisibility(View.VISIBLE);
            holder.rankView.setVisibility(View.VISIBLE);
            holder.nameView.setText(currentItem.getName());
            holder.scoreView.setText(currentItem.getScore());
            // A "-1" rank shows an empty rank field.
            holder.rankView.setText(currentItem.getRank().equals("-1") ? "" : currentItem.getRank());

            if (currentItem.isCurrentUser()) {
                // A current user named "Guest" sees "??" in place of a score.
                if (currentItem.getName().equals("Guest"))
                    holder.scoreView.setText("??");
                holder.tabView.setBackgroundResource(context.getResources().getIdentifier("leaderboard_tab_green", "drawable", context.getPackageName()));
                // Colour values are stored without "#", so "FF0000" becomes "#FF0000". parseColor
                // throws IllegalArgumentException on a malformed value.
                holder.rankView.setTextColor(Color.parseColor("#" + QuizManager.getInstance().getValue("leaderboardMyPositionColor")));
                holder.nameView.setTextColor(Color.parseColor("#" + QuizManager.getInstance().getValue("leaderboardMyNameColor")));
                holder.scoreView.setTextColor(Color.parseColor("#" + QuizManager.getInstance().getValue("leaderboardMyStarsColor")));
            } else {
                // Other rows reset both tab and colours, undoing green styling left on a reused
                // holder.
                holder.tabView.setBackgroundResource(context.getResources().getIdentifier("leaderboard_tab", "drawable", context.getPackageName()));
                holder.rankView.setTextColor(Color.parseColor("#" + QuizManager.getInstance().getValue("leaderboardOthersPositionColor")));
                holder.nameView.setTextColor(Color.parseColor("#" + QuizManager.getInstance().getValue("leaderboardOthersNameColor")));
                holder.scoreView.setTextColor(Color.parseColor("#" + QuizManager.getInstance().getValue("leaderboardOthersStarsColor")));
            }
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public static class LeaderboardViewHolder extends RecyclerView.ViewHolder {

        private AutofitTextView rankView;
        private LinearLayout tabView;
        private AutofitTextView nameView;
        private AutofitTextView scoreView;

        public LeaderboardViewHolder(View root) {
            super(root);

            // map the views of the content item
            rankView = root.findViewById(R.id.rank);
            tabView = root.findViewById(R.id.leaderBoardTab);
            nameView = root.findViewById(R.id.username);
            scoreView = root.findViewById(R.id.score);

            // apply colors
            rankView.setTextColor(Color.parseColor("#" + QuizManager.getInstance().getValue("leaderboardOthersPositionColor")));
            nameView.setTextColor(Color.parseColor("#" + QuizManager.getInstance().getValue("leaderboardOthersNameColor")));
            scoreView.setTextColor(Color.parseColor("#" + QuizManager.getInstance().getValue("leaderboardOthersStarsColor")));

            // apply font
            rankView.setTypeface(MainActivity.gameFont);
            nameView.setTypeface(MainActivity.gameFont);
            scoreView.setTypeface(MainActivity.gameFont);
        }

    }

}
