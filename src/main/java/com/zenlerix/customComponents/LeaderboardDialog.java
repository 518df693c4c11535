/*
 * Shows a leaderboard dialog that loads its rows from the shared leaderboard store and lists them
 * in a RecyclerView. Loading happens in three steps: onCreate registers this dialog as the store's
 * listener, initViews picks a discipline id from the time-mode and endless-mode config flags, and
 * then the "alltime" board for that id is requested. The store's results come back through
 * onLeaderboardLoaded, which fills the list and scrolls to the current user. The tabs change the
 * discipline and request the board again. Username registration results arrive in
 * onUserRegistered, which saves the name, reloads the board and passes the name on to the
 * UsernameListener.
 */
package com.zenlerix.customComponents;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.best.horror.movies.quiz.game.R;
import com.leaderboard.LeaderboardStore;
import com.leaderboard.model.NativeAdItem;
import com.zenlerix.adapter.LeaderboardAdapter;
import com.zenlerix.core.PreferenceStore;
import com.zenlerix.core.QuizConfig;
import com.zenlerix.core.QuizManager;
import com.zenlerix.core.SoundManager;
import com.wang.avi.AVLoadingIndicatorView;

import java.util.ArrayList;

public class LeaderboardDialog extends Dialog implements LeaderboardStore.CmsListener
{
	
	public static int maxListSize = 11;
	
	/**
	 * Holds the constructor's context cast to an Activity, so onStop can hand the store listener
	 * back to it.
	 */
	Activity activity;
	
		RecyclerView usersList;

		private RelativeLayout headLayout;
		private RelativeLayout headerLayout;
		private ImageView backButton;
		private LinearLayout tabContainer;
		private ImageView timeModeTab;
		private ImageView endlessModeTab;
		private ImageView changeUsernameButton;
		LoadingDialog usernameDialog;
		UsernameListener usernameListener;
		
		LeaderboardAdapter leaderboardAdapter;
		
		/**
		 * This is the discipline used by every loadLeaderboard call. initViews sets it first, and
		 * each tab click replaces it.
		 */
		String disciplineId;
		
		AVLoadingIndicatorView loadingIndicator;
		
		/**
		 * Must run before the first load in onCreate, because it decides disciplineId.
		 */
		private void initViews() {
			loadingIndicator = findViewById(R.id.progressBar);
			headLayout = findViewById(R.id.head);
			headerLayout = findViewById(R.id.header);
			backButton = findViewById(R.id.back);
			backButton.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					dismiss();
				}
			});
			
			tabContainer = findViewById(R.id.tabContainer);
			timeModeTab = findViewById(R.id.timeMode);

			endlessModeTab = findViewById(R.id.endlessMode);
			
			// When time mode is not "YES", the time tab is hidden and the endless discipline is
			// fixed.
			if(!QuizManager.getInstance().getValue("timeMode").equals("YES")) {
				timeModeTab.setVisibility(View.INVISIBLE);
				disciplineId=getContext().getString(R.string.disciplineIDEndlessMode);
				endlessModeTab.setBackgroundResource(getContext().getResources().getIdentifier("endless_mode_tab_on", "drawable", getContext().getPackageName()));
			}
			else
			{
			
				timeModeTab.setOnClickListener(new View.OnClickListener() {
				
					@Override
					public void onClick(View v) {
						SoundManager.getInstance(getContext()).playSounds(new int[]{R.raw.click});
						timeModeTab.setBackgroundResource(getContext().getResources().getIdentifier("time_mode_tab_on", "drawable", getContext().getPackageName()));
						endlessModeTab.setBackgroundResource(getContext().getResources().getIdentifier("endless_mode_tab_off", "drawable", getContext().getPackageName()));
						disciplineId=getContext().getString(R.string.disciplineIDTimeMode);
						usersList.setVisibility(View.INVISIBLE);
						// Hides the list and shows the loading indicator. They stay that way until
						// onLeaderboardLoaded gets a non-empty successful result.
						QuizConfig.getInstance(getContext()).getStore().loadLeaderboard(disciplineId, "alltime", QuizConfig.quizName, new boolean[]{true});
						loadingIndicator.setVisibility(View.VISIBLE);
						
					}
				});
			
			}
			
			// When endless mode is not "YES", the endless tab is hidden and the time discipline is
			// chosen. If neither mode is "YES", this assignment runs after the one above, so the
			// time-mode id wins.
			if(!QuizManager.getInstance().getValue("endlessMode").equals("YES")) {
				endlessModeTab.setVisibility(View.INVISIBLE);
				disciplineId=getContext().getString(R.string.disciplineIDTimeMode);
				timeModeTab.setBackgroundResource(getContext().getResources().getIdentifier("time_mode_tab_on", "drawable", getContext().getPackageName()));
			}
			else
			{
			endlessModeTab.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					SoundManager.getInstance(getContext()).playSounds(new int[]{R.raw.click});
					endlessModeTab.setBackgroundResource(getContext().getResources().getIdentifier("endless_mode_tab_on", "drawable", getContext().getPackageName()));
					timeModeTab.setBackgroundResource(getContext().getResources().getIdentifier("time_mode_tab_off", "drawable", getContext().getPackageName()));
					disciplineId=getContext().getString(R.string.disciplineIDEndlessMode);
					usersList.setVisibility(View.INVISIBLE);
					QuizConfig.getInstance(getContext()).getStore().loadLeaderboard(disciplineId, "alltime", QuizConfig.quizName, new boolean[]{true});
					loadingIndicator.setVisibility(View.VISIBLE);
				}
			});
			}
				// When both modes are enabled, QuizManager's currentIndex picks the starting tab.
				// A value of 2 selects endless mode, and any other value, such as 0 or 1, selects
				// time mode.
				if(QuizManager.getInstance().getValue("endlessMode").equals("YES") && QuizManager.getInstance().getValue("timeMode").equals("YES"))
				{
					if(QuizManager.getInstance().currentIndex==2)
					{
					     disciplineId=getContext().getString(R.string.disciplineIDEndlessMode);
					}
					else
					{
					    disciplineId=getContext().getString(R.string.disciplineIDTimeMode);
					}
					
					if(QuizManager.getInstance().currentIndex==2)
					{
						 endlessModeTab.setBackgroundResource(getContext().getResources().getIdentifier("endless_mode_tab_on", "drawable", getContext().getPackageName()));
						 timeModeTab.setBackgroundResource(getContext().getResources().getIdentifier("time_mode_tab_off", "drawable", getContext().getPackageName()));
					}
					else
					{
						 timeModeTab.setBackgroundResource(getContext().getResources().getIdentifier("time_mode_tab_on", "drawable", getContext().getPackageName()));
						 endlessModeTab.setBackgroundResource(getContext().getResources().getIdentifier("endless_mode_tab_off", "drawable", getContext().getPackageName()));
					}
				}
			
			// The list is looked up after the tab listeners are created. This works because the
			// listeners read usersList only when clicked, and by then initViews has finished.
			usersList = findViewById(R.id.usersList);
			changeUsernameButton = findViewById(R.id.changeUsername);
			changeUsernameButton.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					showUsernameDialog();
				}
			});
			setChangeUsernameIcon();

		}
		
		private void setChangeUsernameIcon() {
			changeUsernameButton.setImageResource(getContext().getResources().getIdentifier("change_name", "drawable", getContext().getPackageName()));
		}
		
		/**
		 * Creates a new LoadingDialog on each call and keeps it in usernameDialog, so
		 * onUserRegistered can find and dismiss it.
		 */
		public void showUsernameDialog() {
			usernameDialog = new LoadingDialog(getContext());
			usernameDialog.show();
			usernameDialog.setOnDismissListener(new OnDismissListener() {
				
				@Override
				public void onDismiss(DialogInterface dialog) {
					
				}
			});
		}

		public LeaderboardDialog(Context context) {
			super(context,R.style.AnimatingDialog);
			// The context must be an Activity; any other Context throws ClassCastException here.
			activity = (Activity)context;
		}

		@Override
		protected void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
				setContentView(R.layout.dialog_leaderboard);
				initViews();
				// The listener is set before the request, so the result of the load is delivered
				// to this dialog.
				QuizConfig.getInstance(getContext()).getStore().setListener(this);
				QuizConfig.getInstance(getContext()).getStore().loadLeaderboard(disciplineId, "alltime", QuizConfig.quizName, new boolean[]{true});
		}
		
		@Override
		protected void onStop() {
			super.onStop();
			// Once the board is closed, the store's results go back to the activity.
			if (activity instanceof LeaderboardStore.CmsListener) {
				QuizConfig.getInstance(getContext()).getStore().setListener((LeaderboardStore.CmsListener) activity);
			}
		}

		public void setUsernameListener(UsernameListener usernameListener) {
			this.usernameListener = usernameListener;
		}

		@Override
		public void onScoreSubmitted(boolean value) {
			
		}

		@Override
		public void onLeaderboardLoaded(boolean value, ArrayList<NativeAdItem> data) {
			Log.i("LeaderboardActivity", "vratio listu igraca");
			// The list is shown and the indicator hidden only for a non-empty success. An empty
			// success leaves the indicator as it was.
			if (value) {
				
				if(data.size()>0)
				{
					usersList.setVisibility(View.VISIBLE);			
					loadingIndicator.setVisibility(View.GONE);
				    // Drops the first entry before the adapter is built. Example: 11 returned
				    // items leave 10 rows.
				    data.remove(0);
				}
				
				// A new adapter is built on every successful load. On failure, the previous
				// adapter, or null on the first load, is set again below.
				leaderboardAdapter = new LeaderboardAdapter(getContext(), data, R.layout.item_leaderboard);
			} else {
				Toast.makeText(getContext(), getContext().getString(R.string.loadingLeaderboardError), Toast.LENGTH_SHORT).show();
			}
			usersList.setAdapter(leaderboardAdapter);
			usersList.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
			usersList.setHasFixedSize(true);
			
			// Scroll to the current user's entry
			try{
				// The indexes are taken after the removal above, so they match the adapter's
				// positions. Any exception thrown during the search is ignored, and the list keeps
				// its current scroll position.
				for (int i = 0; i < data.size(); i++) {
					if (data.get(i).isCurrentUser()) {
						usersList.scrollToPosition(i);
						break;
					}
				}
			}
			catch(Exception ex){}
		}

		@Override
		public void onUsernameLoaded(boolean value, String data) {
			// Only a failed load is an error; the dialog shows no rank.
			if (usernameListener != null && !value) {
				usernameListener.onUsernameLoadError(data);
			}
		}

		@Override
		public void onUserRegistered(boolean value) {
			// Acts only while this dialog's own username dialog is open. Registration results at
			// other times are ignored.
			if (usernameDialog != null && usernameDialog.isShowing()) {
				usernameDialog.dismiss();
				if (value) {
					// The new name is saved under "usernameValue", and the current discipline is
					// reloaded.
					PreferenceStore.getInstance(getContext()).saveString("usernameValue", QuizConfig.getInstance(getContext()).getStore().getUsername());
					QuizConfig.getInstance(getContext()).getStore().loadLeaderboard(disciplineId, "alltime", QuizConfig.quizName, new boolean[]{true});
					if (usernameListener != null) {
						usernameListener.onUsernameRegistered(QuizConfig.getInstance(getContext()).getStore().getUsername());
					}
				} else {
					Toast.makeText(getContext(), getContext().getString(R.string.registerUserError), Toast.LENGTH_SHORT).show();
				}
			}
		}
		
		/**
		 * Callbacks to the dialog's owner. Registration success passes the stored username, and a
		 * failed username load passes the store's message.
		 */
		public interface UsernameListener {
			
			public void onUsernameRegistered(String username);
			public void onUsernameLoadError(String message);
			
		}
		
	 
	
}
