/*
 * RecyclerView adapter for a grid of letter tiles, each of which can be picked once. A click
 * passes the tile's index and view to the listener, but only when the listener allows selection
 * and the letter is still visible. The tile is then emptied and its slot in enabledStates set to
 * false. bindHolder restores every tile from enabledStates, so emptied tiles stay empty after
 * recycling. Because the list is public, callers can change which tiles show.
 */
package com.zenlerix.adapter;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.best.horror.movies.quiz.game.R;
import com.zenlerix.MainActivity;
import com.zenlerix.core.QuizManager;

import java.util.ArrayList;

public class LetterAdapter extends RecyclerView.Adapter<LetterAdapter.LetterViewHolder> {

    LetterListener listener;
    LayoutInflater inflater;
    Context context;
    ArrayList<String> letters;
    /**
     * There is one flag per letter, all true at construction and indexed like letters. The flags
     * are sized from letters only in the constructor.
     */
    public ArrayList<Boolean> enabledStates;

    public interface LetterListener {
        boolean isSelectionEnabled();

        void onLetterSelected(int index, View holder);
    }

    public LetterAdapter(Context _context, ArrayList<String> _letters, LetterListener _listener) {
        super();
        context = _context;
        letters = _letters;
        enabledStates = new ArrayList<>();
        for (int i = 0; i < _letters.size(); i++) {
            enabledStates.add(true);
        }
        inflater = LayoutInflater.from(context);
        listener = _listener;
    }


    @Override
    public LetterViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }


    @Override
    public void onBindViewHolder(LetterViewHolder holder, int position) {
        bindHolder(holder, position);
    }


    public LetterViewHolder createHolder(ViewGroup parent, int viewType) {
        View root = inflater.inflate(R.layout.item_letters, parent, false);
        return new LetterViewHolder(root);
    }

    public void bindHolder(LetterViewHolder holder, int position) {
        String letter = letters.get(position);
        holder.letterView.setText(letter);
        // The position is stored as the tag, so the click handler reads the index from the clicked
        // view rather than from a captured variable.
        holder.root.setTag(position);
        holder.root.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A click on an emptied tile does nothing, and so does any click while the
                // listener reports that selection is off.
                if (listener.isSelectionEnabled()&&v.findViewById(R.id.letter).getVisibility()!=View.INVISIBLE) {
                    if (listener != null) {
                        listener.onLetterSelected((int) v.getTag(), v);
                    }
                    // After notifying the listener, the tile hides its letter, takes the empty
                    // background, and records its state so that rebinding keeps it empty.
                    v.findViewById(R.id.letter).setVisibility(View.INVISIBLE);
                    v.setBackgroundResource(context.getResources().getIdentifier("letter_empty", "drawable", context.getPackageName()));
                    enabledStates.set((int) v.getTag(), false);
                }
            }
        });

        // Both branches set visibility and background because a reused holder may carry another
        // tile's state.
        if (enabledStates.get(position)) {
            holder.letterView.setVisibility(View.VISIBLE);
            holder.root.setBackgroundResource(context.getResources().getIdentifier("letter_btn", "drawable", context.getPackageName()));
        } else {
            holder.letterView.setVisibility(View.INVISIBLE);
            holder.root.setBackgroundResource(context.getResources().getIdentifier("letter_empty", "drawable", context.getPackageName()));
        }
    }


    @Override
    public int getItemCount() {
        return letters.size();
    }

    /**
     * This is an inner class because its constructor reads the adapter's context.
     */
    public class LetterViewHolder extends RecyclerView.ViewHolder {

        private RelativeLayout root;
        private TextView letterView;

        public LetterViewHolder(View root) {
            super(root);
            // map the root view
            this.root = root.findViewById(R.id.root);
            this.root.setBackgroundResource(context.getResources().getIdentifier("letter_btn", "drawable", context.getPackageName()));


            // map the views of the item
            letterView = root.findViewById(R.id.letter);

            // apply fonts
            letterView.setTypeface(MainActivity.gameFont);
            // The colour value is stored without "#", which is prefixed here before parsing.
            letterView.setTextColor(Color.parseColor("#" + QuizManager.getInstance().getValue("characterInOptionColor")));
        }

    }

}
