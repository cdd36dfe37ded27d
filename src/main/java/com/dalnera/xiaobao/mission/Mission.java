/*
 * Runs handle() on a shared thread pool and hands the outcome to the Page given at construction,
 * on the main thread, through complete or error. Subclasses pass PageManager's current page, so a
 * mission must be created while its receiving page is current.
 */
package com.dalnera.xiaobao.mission;

import android.os.Handler;
import android.os.Looper;

import com.dalnera.xiaobao.page.Page;
import com.dalnera.xiaobao.page.PageManager;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 任务：handle()在后台线程执行，结果在界面线程交给页面的complete(名字, 结果)，
 * 出错时交给error(名字, 异常)；页面已关闭时丢弃结果。
 */
public abstract class Mission {
	/**
	 * A cached pool starts threads as needed, so missions do not wait for each other.
	 */
	private static final ExecutorService workers = Executors.newCachedThreadPool();
	protected static final Handler ui = new Handler(Looper.getMainLooper());

	protected final String name;
	protected final Page page;

	public Mission(String name, Page page) {
		this.name = name;
		this.page = page;
	}

	public abstract Object handle() throws Exception;

	public void go() {
		workers.execute(new Runnable() {
			public void run() {
				Object result = null;
				Exception error = null;
				try {
					result = handle();
				} catch (Exception e) {
					error = e;
				}
				// Runs for success and failure alike; result stays null when handle throws.
				deliver(result, error);
			}
		});
	}

	protected void deliver(final Object result, final Exception error) {
		ui.post(new Runnable() {
			public void run() {
				// Results for a page that is closing or destroyed are dropped silently.
				if (page == null || page.isFinishing() || page.isDestroyed())
					return;
				Page current = PageManager.getInstance().getCurrent();
				// The receiving page is made current while its handler runs, so code in complete
				// or error that reads PageManager sees it; finally restores the previous page.
				PageManager.getInstance().setCurrent(page);
				try {
					if (error == null)
						page.complete(name, result);
					else
						page.error(name, error);
				} catch (Exception e) {
					// An exception from complete or error is only logged.
					page.log(e);
				} finally {
					PageManager.getInstance().setCurrent(current);
				}
			}
		});
	}
}
