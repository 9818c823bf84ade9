/*
 * Decides whether an offline data package should be downloaded and, if so, starts the download and
 * passes its events to a DownloadCallback. The constructor builds a RequestFetcher around the
 * listener and wraps it in an OfflineDataDownloader. startLoad calls needsUpdate, which checks
 * localData against the provider's name and version and against the optional remoteData and
 * backupData lists. If an update is needed, startLoad resets the config found for the provider's
 * name and starts the downloader with this object as its callback. Every Throwable in the
 * constructor, the check or the start is swallowed, so a failure shows only as no download.
 */
package unnamed;

import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Build;
import android.text.TextUtils;

import com.amap.api.mapcore.util.jc;

import java.util.List;

/**
 * 下载资源文件，检查可更新项
 */
public final class UpdateTask implements OfflineDataDownloader.Callback {

	/**
	 * 下载器
	 */
	public OfflineDataDownloader fetcher;

	/**
	 * 下载的任务处理器
	 */
	public DataStore parser;

	/**
	 * 更新文件请求接口
	 */
	public Provider provider;

	/**
	 * 下载的任务回调处理器
	 */
	public DownloadCallback listener;

    public com.amap.api.mapcore.util.jc remoteData;

    public com.amap.api.mapcore.util.jc backupData;

    public com.amap.api.mapcore.util.jc localData;

    public ConfigLoader loader;

    public Context appContext;

	/**
	 * 构造一个资源更新任务。
	 *
	 * @param context    上下文
	 * @param listener   事件回调监听器
	 * @param provider   外部资源获取接口
	 * @param localData  保存在本地的列表
	 * @param remoteData 用于比较版本的列表
	 * @param backupData 用于比较版本的另一个列表
	 * @param loader     配置文件加载器
	 */
	public UpdateTask(Context context, DownloadCallback listener, Provider provider, jc localData, jc remoteData, jc backupData, ConfigLoader loader) {
		this.localData = localData;
		this.remoteData = remoteData;
		this.backupData = backupData;
		this.loader = loader;
		// If getApplicationContext throws, provider, listener, parser and fetcher stay null;
		// needsUpdate then throws inside its try and returns false.
		try {
			this.appContext = context.getApplicationContext();
			this.provider = provider;
			this.listener = listener;
			RequestFetcher requestFetcher = new RequestFetcher(listener);
			parser = requestFetcher;
			fetcher = new OfflineDataDownloader(requestFetcher);
		} catch (Throwable e) {
		}
	}

    /**
     * 判断是否可以更新列表
     *
     * @param oldData 要更新的文件信息
     * @param newData 更新后的文件信息
     * @return 如果可以更新，则返回true；否则返回false
     */
    public static boolean canUpgrade(jc oldData, jc newData) {
        // A newData with no region list or an empty version string is never an upgrade.
        if (newData == null || newData.j() == null || TextUtils.isEmpty(newData.i())) {
            return false;
        }
        // Any usable newData counts as an upgrade over missing or incomplete oldData.
        if (oldData == null || oldData.j() == null ||
            TextUtils.isEmpty(oldData.i())) {
            return true;
        }
        // Rejected when compare ranks the old version above the new one.
        if (VersionComparator.compare(oldData.i(),newData.i()) > 0) {
            return false;
        }
        List<Region> oldCityList = oldData.j();
        List<Region> newCityList = newData.j();
        // Every region found in both lists must compare strictly higher in newData. A single match
        // at an equal or lower version rejects the whole list, and regions found only in newData
        // are not checked.
        for (int i = 0; i < newCityList.size(); i++) {
            Region newCity = newCityList.get(i);
            for (int j = 0; j < oldCityList.size(); j++) {
                Region oldCity = oldCityList.get(j);
                if (newCity.getName()
                        .equals(oldCity.getName()) &&
                        VersionComparator.compare(newCity.getVersion(),
                                oldCity.getVersion()) <= 0) {
                    return false;
                }
            }
        }
        return true;
    }

    @Override
	public final void onError(Throwable t) {
		// Download events are passed to listener; onStop sends nothing, unlike errors and
		// completion.
		listener.onFailure();
	}

	@Override
	public final void onDataReceived(byte[] data, long totalSize) {
		listener.onData(data, totalSize);
	}

	@Override
	public final void onStop() {
	}

	@Override
	public final void onFinish() {
		// Completion passes the application context, not the Context given to the constructor.
		listener.onComplete(appContext);
	}

	/**
	 * 启动资源更新任务。
	 */
	public final void startLoad() {
		try {
			if (needsUpdate()) {
				ConfigLoader.reset(loader.find(provider.getName()));
				fetcher.start(this);
			}
		} catch (Throwable e) {
		}
	}

	/**
	 * 判断配置文件信息是否需要更新.
	 */
	public final boolean needsUpdate() {
		try {
			if (localData != null
					&& localData.c().equals(provider.getName())
					&& localData.h().equals(provider.getVersion())
					&& localData.j() != null) {
				if (localData != null && localData.j() != null) {
					for (Region cityItem : localData.j()) {
						// One region flagged by RegionChecker.isInvalid blocks the update.
						if (RegionChecker.isInvalid(appContext, cityItem)) {
							return false;
						}
					}
				}
				// With no comparison lists the update goes ahead. Otherwise the provider version
				// must compare below localData.i(), and localData must count as an upgrade over
				// both remoteData and backupData.
				if ((remoteData == null && backupData == null)
						|| (VersionComparator.compare(provider.getVersion(), localData.i()) < 0 &&
						canUpgrade(remoteData, localData) &&
							canUpgrade(backupData, localData))) {
					// Passes unless localData.j is false and the network type is not Wi-Fi.
					if (localData != null
							&& ((!localData.j &&
							NetworkUtil.getNetworkType(appContext) != ConnectivityManager.TYPE_WIFI) ? false : true)) {
						return needsSectionUpdate();
					}
				}
			}
		} catch (Throwable e) {
		}
		return false;
	}

	/**
	 * 判断配置文件的区间是否需要更新.
	 */
	private boolean needsSectionUpdate() {
		boolean inRange = false;
		// Requires e <= SDK_INT <= d, an inclusive range; for example, with e=21 and d=30, SDK 30
		// passes and 31 fails.
		if (localData != null && localData.e <= Build.VERSION.SDK_INT &&
			Build.VERSION.SDK_INT <= localData.d && localData.j() != null) {
			inRange = true;
		}
		return inRange;
	}
}
