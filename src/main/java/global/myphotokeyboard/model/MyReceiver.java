/*
 * Whenever it receives a broadcast, opens StartBootActivity in a new task with the "boot" extra
 * set to true. It then configures the shared ImageLoader singleton. The intent's action is not
 * checked.
 */
package global.myphotokeyboard.model;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;

import global.myphotokeyboard.activity.StartBootActivity;

public class MyReceiver extends BroadcastReceiver {

	Context context;

	@Override
	public void onReceive(Context context,
						  Intent intent) {

		this.context = context;

		Intent activityIntent = new Intent(context, StartBootActivity.class);
		// FLAG_ACTIVITY_NEW_TASK is required when starting an activity from a context that is not
		// an activity, such as the one passed to a receiver.
		activityIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		activityIntent.putExtra("boot", true);
		context.startActivity(activityIntent);

		initImageLoader(this.context);

	}

	/**
	 * Configures thread priority 3, one cached size per image in memory, MD5-hashed disk cache
	 * file names, and last-in-first-out task order, so the newest requests load first.
	 */
	public static void initImageLoader(Context context) {
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(context).threadPriority(3)
																						.denyCacheImageMultipleSizesInMemory()
																						.diskCacheFileNameGenerator(new Md5FileNameGenerator())
																						.tasksProcessingOrder(QueueProcessingType.LIFO)
																						.build();
		ImageLoader imageLoader = ImageLoader.getInstance();

		imageLoader.init(config);
	}

}
