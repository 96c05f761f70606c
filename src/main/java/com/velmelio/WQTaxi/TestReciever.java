/*
 * Broadcast receiver for JPush intents. On a custom message, it reads the extra JSON, takes txt,
 * and parses the type field as a second JSON object whose status selects a branch. For statuses 1
 * to 4 it rebroadcasts the whole JPush bundle under action com.dialogshow, with a mark extra equal
 * to the status; statuses 3 and 4 first play a bundled tone. Any other status is only printed.
 * Opening a notification starts MainActivity in a new task.
 */
package com.velmelio.WQTaxi;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.content.res.AssetManager;
import android.media.MediaPlayer;
import android.os.Bundle;

import cn.jpush.android.api.JPushInterface;

import com.google.gson.Gson;
import com.velmelio.WQTaxi.bean.JpushCommitBean;
import com.velmelio.WQTaxi.bean.TypeBean;

import java.io.IOException;

public class TestReciever extends BroadcastReceiver {
	@Override
	public void onReceive(Context context, Intent intent) {

		context.getSharedPreferences("firm_order",
				Context.MODE_PRIVATE);
		Bundle bundle = intent.getExtras();
		System.out.println("JPushAlert" + bundle.get(JPushInterface.EXTRA_EXTRA));

		if (JPushInterface.ACTION_MESSAGE_RECEIVED.equals(intent.getAction())) {
			if (bundle.get(JPushInterface.EXTRA_EXTRA) != null) {
				Gson gson = new Gson();
				// 解析txt的值 解析type的值
				String info = "" + bundle.get(JPushInterface.EXTRA_EXTRA);

				JpushCommitBean jcBean = gson.fromJson(info,
						JpushCommitBean.class);
				String txt = jcBean.getTxt();
				System.out.println("输出的txt为：" + txt);
				// The string form of getType must itself be JSON with a status field. For example,
				// a status of "3" plays the tone and sends mark 3.
				String type = "" + jcBean.getType();
				TypeBean typeBean = gson.fromJson(type, TypeBean.class);
				String status = typeBean.getStatus();
				System.out.println("解析得到的status为：" + status);
				// These are separate if statements, but status holds a single value, so at most
				// one branch sends a broadcast per message.
				if (bundle != null && status.equals("1")) {
					System.out.println("test1");
					System.out.println("测试bundle:" + bundle);
					Intent intent_p = new Intent();
					intent_p.putExtra("mark", "1");
					// putExtras copies the full JPush bundle, so listeners for com.dialogshow get
					// the original extras along with mark.
					intent_p.putExtras(bundle);
					intent_p.setAction("com.dialogshow");
					context.sendBroadcast(intent_p);
				}
				if (bundle != null && status.equals("2")) {
					System.out.println("test2");
					Intent intent_p = new Intent();
					intent_p.putExtra("mark", "2");
					intent_p.setAction("com.dialogshow");
					intent_p.putExtras(bundle);
					context.sendBroadcast(intent_p);
				}
				if (bundle != null && status.equals("3")) {
					playMusic(context);

					Intent intent_p = new Intent();
					intent_p.putExtra("mark", "3");
					intent_p.setAction("com.dialogshow");
					intent_p.putExtras(bundle);
					context.sendBroadcast(intent_p);
				}
				if (bundle != null && status.equals("4")) {
					playMusic(context);
					System.out.println("test4");
					Intent intent_p = new Intent();
					intent_p.putExtra("mark", "4");
					intent_p.setAction("com.dialogshow");
					intent_p.putExtras(bundle);
					context.sendBroadcast(intent_p);
				}
			}
		} else if (JPushInterface.ACTION_NOTIFICATION_OPENED.equals(intent.getAction())) {
			// A receiver context is not an activity, so FLAG_ACTIVITY_NEW_TASK is needed to start
			// MainActivity from here.
			Intent i = new Intent(context, MainActivity.class);
			i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(i);
		}

	}

	/**
	 * 播放音乐
	 * 
	 * @param context
	 */
	private void playMusic(Context context) {
		AssetManager assetManager = context.getAssets();
		// A new player is made on each call, so two quick messages with status 3 or 4 can play
		// their tones at the same time.
		MediaPlayer mediaPlayer = new MediaPlayer();
		try {
			// openFd works only for an asset stored uncompressed; the start offset and length pick
			// out ding.mp3's bytes inside the package file.
			AssetFileDescriptor fd = assetManager.openFd("ding.mp3");
			mediaPlayer.setDataSource(fd.getFileDescriptor(),fd.getStartOffset(),fd.getLength());
			// setDataSource has already taken what it needs from the descriptor, so it can be
			// closed before playback starts.
			fd.close();
			// The player is released once the tone has played.
			mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
				@Override
				public void onCompletion(MediaPlayer mp) {
					mp.release();
				}
			});
			// prepare runs synchronously. If it or any earlier step throws, the stack trace is
			// printed and no sound plays.
			mediaPlayer.prepare();
			mediaPlayer.start();
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (IllegalStateException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
}
