/*
 * Plays short sound effects through one shared SoundPool. initSoundPool must run before loadSounds
 * or playSounds, since the pool is created only there. Each SoundEntry links a raw resource id to
 * the sample id returned by the pool and collects the stream ids returned by each play. findEntry
 * searches entries linearly, so each resource is loaded at most once, and an unloaded resource
 * makes playSounds return false.
 */
package com.zenlerix.core;

import android.annotation.TargetApi;
import android.content.Context;
import android.media.AudioAttributes;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Build;
import android.text.Html;
import android.util.TypedValue;
import android.widget.Toast;

import com.kovacnicaCmsLibrary.util.CmsUtils;

import java.util.ArrayList;

public class SoundManager
{
	private float maxVolume;
	private float currentVolume;
	private float volumeLeft;
	private float volumeRight;
	private SoundPool soundPool;
	private AudioManager audioManager;
	private boolean enabled = true;
	private ArrayList<SoundEntry> entries;
	private Context context;

	class SoundEntry
	{
		ArrayList<Integer> streamIds;
		int resId;
		/**
		 * A value above -1 is what isLoaded treats as a loaded sample.
		 */
		int soundId = -1;

		public SoundEntry(int resId, int soundId)
		{
			this.resId = resId;
			this.soundId = soundId;
			streamIds = new ArrayList<Integer>();
		}
	}

	private static SoundManager instance;

	private SoundManager(Context context)
	{
		this.context = context;
		entries = new ArrayList<SoundEntry>();
	}

	/**
	 * Only the first context is kept; later contexts are ignored.
	 */
	public static SoundManager getInstance(Context context)
	{
		if (instance == null)
			instance = new SoundManager(context);

		return instance;
	}

	public void initSoundPool(int maxStreams)
	{
		createSoundPool(maxStreams);
	}

	@TargetApi(21)
	private SoundPool createSoundPool(int maxStreams)
	{
		// The pool is built once; later calls keep it and ignore the new maxStreams.
		if (soundPool == null)
		{
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
			{
				AudioAttributes audioAttributes = new AudioAttributes.Builder().setUsage(AudioAttributes.USAGE_GAME)
						.setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION).build();
				soundPool = new SoundPool.Builder().setMaxStreams(maxStreams).setAudioAttributes(audioAttributes).build();
				// API 21 and up play at full volume with game and sonification attributes.
				volumeLeft = volumeRight = 1;
			} else
			{

				audioManager = (AudioManager) context.getSystemService(context.AUDIO_SERVICE);
				currentVolume = audioManager.getStreamVolume(audioManager.STREAM_MUSIC);
				maxVolume = audioManager.getStreamMaxVolume(audioManager.STREAM_MUSIC);
				// Older devices scale by the music stream's volume when the pool is made: current
				// 7 of max 15 gives about 0.47 per channel.
				volumeLeft = volumeRight = (currentVolume / maxVolume);
				soundPool = new SoundPool(maxStreams, AudioManager.STREAM_MUSIC, 0);
			}
			soundPool.setOnLoadCompleteListener(new SoundPool.OnLoadCompleteListener()
			{
				@Override
				public void onLoadComplete(SoundPool soundPool, int sampleId, int status)
				{
				}
			});
		}

		return soundPool;
	}

	public void loadSounds(int... resIds)
	{
		for (int resId : resIds)
		{
			// Resource ids already present are skipped, so repeated ids do not create extra
			// samples.
			if (!isLoaded(resId))
			{
				instance.entries.add(new SoundEntry(resId, instance.soundPool.load(instance.context, resId, 1)));
			}
		}
	}

	public void setEnabled(boolean value)
	{
		enabled = value;
	}

	public boolean isLoaded(int ResId)
	{
		SoundEntry entry = findEntry(ResId);
		// False both when there is no entry for the id and when its sample id is not above -1.
		return entry != null && entry.soundId > -1;
	}

	private boolean reportLoadError(int resId)
	{
		boolean result = false;

		// In non-release builds a long toast shows the resource's file name, read via TypedValue;
		// the method returns false in every case.
		if (!CmsUtils.isReleaseMode(context))
		{
			TypedValue value = new TypedValue();
			context.getResources().getValue(resId, value, true);
			String resourceName = value.string.toString();

			Toast.makeText(context, Html.fromHtml("<big>Ton<br/>****<big>") + resourceName + Html.fromHtml("****<br><big><b>nije loadovan</b></big>"),
					Toast.LENGTH_LONG).show();
		}

		return result;
	}

	public boolean playSounds(int... resIds)
	{
		boolean result = true;
		if (enabled)
		{
			for (int resId : resIds)
			{
				if (isLoaded(resId))
				{
					SoundEntry se = findEntry(resId);
					// Priority 1, no loop and normal rate; the returned stream id is added to the
					// entry's list.
					se.streamIds.add(soundPool.play(se.soundId, volumeLeft, volumeRight, 1, 0, 1f));
				} else
				{
					// Any unloaded id makes the whole call return false; later successful plays do
					// not set it back to true, and a disabled manager returns true.
					result = reportLoadError(resId);
				}
			}
		}
		return result;
	}

	private SoundEntry findEntry(int resId)
	{
		// Returns the first entry matching the id, or null when there is none.
		if ((instance.entries != null) && (instance.entries.size() > 0))
		{
			for (int i = 0; i < instance.entries.size(); i++)
			{
				if (instance.entries.get(i).resId == resId)
					return instance.entries.get(i);
			}
		}
		return null;
	}
}
