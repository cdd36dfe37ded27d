/*
 * Base Activity that builds each screen from Element trees: title, body and optional navigator
 * stacked in a root Div, with a hidden full-size mask-layer on top. Pages that require login first
 * open the configured login page and build only after coming back logged in, tracked by waitLogin
 * across onCreate and onResume. Each lifecycle entry point makes the page PageManager's current
 * one, which Configuration, Schema and missions read. It also carries intent-parameter helpers,
 * dialogs, pickers, sharing and a multipart form submit that runs as a mission.
 */
package com.dalnera.xiaobao.page;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.DatePicker;
import android.widget.Toast;

import com.dalnera.xiaobao.bean.User;
import com.dalnera.xiaobao.common.FileSystem;
import com.dalnera.xiaobao.common.Global;
import com.dalnera.xiaobao.common.Schema;
import com.dalnera.xiaobao.event.OnDatePickedEvent;
import com.dalnera.xiaobao.mission.Mission;
import com.dalnera.xiaobao.ui.Div;
import com.dalnera.xiaobao.ui.Element;
import com.dalnera.xiaobao.ui.File;
import com.dalnera.xiaobao.ui.Hidden;
import com.dalnera.xiaobao.ui.Input;

import org.json.JSONObject;

import java.io.DataOutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 页面：标题栏、内容、导航栏，以及覆盖整个页面的隐藏层mask-layer。
 * 需要登录(isLogin)而没有登录时先打开清单中login-page指定的登录页，登录后再创建。
 */
public abstract class Page extends Activity {
	/**
	 * Request codes passed to startActivityForResult and returned as onResult's requestCode.
	 */
	public static final int PICTURES = 0xF002, VIDEO = 0xF004;

	protected User user;
	protected boolean loadingImage;
	private Div root;
	/** 0不等待登录，1已打开登录页，2登录页显示中 */
	private int waitLogin;
	/**
	 * Set after the first onResume, so the initial showing does not call resume().
	 */
	private boolean shown;

	protected abstract Element createBody() throws Exception;

	protected abstract Element createTitle() throws Exception;

	/**
	 * 返回null为无导航栏
	 */
	protected abstract Element createNavigator() throws Exception;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		PageManager.getInstance().setCurrent(this);
		// A user id of 0 or less, as the Guest returns, counts as not logged in.
		if (isLogin() && Global.getLoginUser().getUserId() <= 0) {
			waitLogin = 1;
			try {
				startActivity(new Intent(this, Class.forName(com.dalnera.xiaobao.common.Configuration.getInstance().getProperty("login-page"))));
			} catch (ClassNotFoundException e) {
				log(e);
				finish();
			}
			// Nothing is built yet; onResume finishes the login wait.
			return;
		}
		build();
	}

	private void build() {
		if (isFinishing())
			return;
		// user is a snapshot of the login state at build time.
		user = Global.getLoginUser();
		try {
			// createPage sets the content view last, so an exception here is only logged and can
			// leave the page without content.
			createPage();
			onLoad();
		} catch (Exception e) {
			log(e);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		PageManager.getInstance().setCurrent(this);
		// State 1 only moves to 2 here, so building waits for the following resume: a positive
		// user id then builds, anything else finishes.
		if (waitLogin == 1) {
			waitLogin = 2;
		} else if (waitLogin == 2) {
			// 从登录页回来：登录了就创建页面，否则关闭
			waitLogin = 0;
			if (Global.getLoginUser().getUserId() > 0)
				build();
			else
				finish();
		} else if (shown) {
			// resume() runs only on later showings, never on the first onResume.
			resume();
		}
		shown = true;
	}

	/**
	 * 默认的页面：标题、内容(占满剩余高度)、导航栏，最上层为隐藏的mask-layer
	 */
	protected void createPage() throws Exception {
		// All three parts are created before root, so a failure in any of them leaves root unset
		// and no content view.
		Element title = createTitle(), body = createBody(), navigator = createNavigator();
		root = new Div().setWidth(1.0f).setHeight(1.0f).setBackgroundColor(0xffffffff);
		if (title != null)
			root.append(title);
		Div main = new Div().setWidth(1.0f).setHeight(-3);
		if (body != null)
			main.append(body);
		root.append(main);
		if (navigator != null)
			root.append(navigator);
		// mask-layer is appended last so it covers the other parts, and starts vanished until
		// something shows it.
		root.append(new Div().setId("mask-layer").setTop(0).setLeft(0).setWidth(1.0f).setHeight(1.0f).vanish());
		setContentView(root.getWrapperView());
	}

	protected void onLoad() throws Exception {
	}

	/**
	 * 再次显示页面时
	 */
	public void resume() {
	}

	/**
	 * 任务完成(在界面线程)
	 */
	public void complete(String mission, Object data) throws Exception {
	}

	public void error(String mission, Exception e) throws Exception {
		log(e);
	}

	public boolean isLogin() {
		return false;
	}

	public int enterTransition() {
		return 0;
	}

	public int exitTransition() {
		return 0;
	}

	/**
	 * 推送消息的自定义内容
	 */
	public void onNotification(String customContent) {
	}

	/** 点开推送打开(或再次打开)页面时，Intent的extra "notification"为推送的自定义内容，交给onNotification */
	@Override
	protected void onPostCreate(Bundle savedInstanceState) {
		super.onPostCreate(savedInstanceState);
		// Skipped while a login wait is in progress or the page is finishing.
		if (waitLogin == 0 && !isFinishing())
			notification(getIntent());
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// A reused running page becomes current again before its notification is handled.
		PageManager.getInstance().setCurrent(this);
		notification(intent);
	}

	private void notification(Intent intent) {
		if (intent.getStringExtra("notification") != null)
			onNotification(intent.getStringExtra("notification"));
	}

	// ---- 参数与结果

	public static Bundle parameter(String key, int value) {
		// Wraps one value in a new Bundle, as BindHref does for did.
		Bundle b = new Bundle();
		b.putInt(key, value);
		return b;
	}

	public static Bundle parameter(String key, String value) {
		Bundle b = new Bundle();
		b.putString(key, value);
		return b;
	}

	/**
	 * 整数参数，数字字符串也可；没有时为0
	 */
	public int getInt(String key) {
		Object v = extra(key);
		if (v instanceof Integer)
			return (Integer) v;
		try {
			// A string extra such as " 12 " gives 12; text that is not a number, or no extra,
			// gives 0.
			return v == null ? 0 : Integer.parseInt(v.toString().trim());
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	private Object extra(String key) {
		return getIntent().getExtras() == null ? null : getIntent().getExtras().get(key);
	}

	/**
	 * 字符串参数；没有时为null
	 */
	public String getString(String key) {
		Object v = extra(key);
		// Any extra type is turned into text, so an int extra 5 gives 5.
		return v == null ? null : v.toString();
	}

	/**
	 * 把结果交给打开本页的页面(onResult)，并关闭本页
	 */
	public void setResult(Bundle results) {
		// Overloads Activity.setResult: the bundle goes back as RESULT_OK extras and the page
		// finishes at once.
		setResult(RESULT_OK, new Intent().putExtras(results));
		finish();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		PageManager.getInstance().setCurrent(this);
		// onResult sees any result code, but only results that carry extras.
		if (data != null && data.getExtras() != null)
			onResult(requestCode, data.getExtras());
	}

	protected void onResult(int requestCode, Bundle extras) {
	}

	/**
	 * 返回true表示已处理返回键
	 */
	protected boolean onBack() {
		return false;
	}

	@Override
	public void onBackPressed() {
		// Default back handling runs only when onBack returns false.
		if (!onBack())
			super.onBackPressed();
	}

	// ---- 提示

	public void tip(String text) {
		Toast.makeText(this, text, Toast.LENGTH_SHORT).show();
	}

	public void alert(String message) {
		alert("", message);
	}

	public void alert(String title, String message) {
		new AlertDialog.Builder(this).setTitle(title).setMessage(message).setPositiveButton("确定", null).show();
	}

	public void confirm(String title, String message, final ConfirmHandler handler) {
		// Not cancelable, so back or an outside tap does not close it; the buttons call confirm or
		// cancel.
		new AlertDialog.Builder(this).setTitle(title).setMessage(message).setCancelable(false)
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface d, int which) {
						handler.confirm();
					}
				}).setNegativeButton("取消", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface d, int which) {
						handler.cancel();
					}
				}).show();
	}

	/**
	 * month从0开始
	 */
	public void pickDate(int year, int month, int date, final OnDatePickedEvent event) {
		new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
			public void onDateSet(DatePicker view, int y, int m, int d) {
				event.on(y, m, d);
			}
		}, year, month, date).show();
	}

	public void showSoftInput() {
		View focus = getCurrentFocus();
		// Without a focused view nothing is shown.
		if (focus != null)
			((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE)).showSoftInput(focus, InputMethodManager.SHOW_IMPLICIT);
	}

	public void hideLoading() {
		// Only hides the layer; children such as Login's Gif stay inside it.
		Element layer = Element.getById("mask-layer");
		if (layer != null)
			layer.vanish();
	}

	public void log(Exception e) {
		// Tagged with the subclass's simple name.
		Log.e(getClass().getSimpleName(), String.valueOf(e), e);
	}

	// ---- 选择图片、视频

	/**
	 * 结果以PICTURES(0xF002)回到onResult，selected-images为content地址的数组
	 */
	public void choosePictures(int max) {
		// The request code comes back as onResult's requestCode; max goes in the max-pictures
		// extra.
		startActivityForResult(new Intent(this, AlbumSelector.class).putExtras(parameter("max-pictures", max)), PICTURES);
	}

	/**
	 * 结果以VIDEO(0xF004)回到onResult，selected-video为content地址
	 */
	public void chooseVideo() {
		// Uses the same max-pictures key, set to 1.
		startActivityForResult(new Intent(this, VideoSelector.class).putExtras(parameter("max-pictures", 1)), VIDEO);
	}

	public void playVideo(String url) {
		try {
			startActivity(new Intent(Intent.ACTION_VIEW).setDataAndType(android.net.Uri.parse(url), "video/*"));
		} catch (ActivityNotFoundException e) {
			tip("没有可以播放视频的程序");
		}
	}

	/**
	 * 用手机上的分享程序分享标题、内容、链接和图片地址，结果交给listener
	 */
	public void share(String title, String text, String url, String imageUrl, ShareListener listener) {
		// The text extra joins text, url and, when non-empty, imageUrl with spaces; the image is
		// sent only as its address.
		Intent send = new Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_SUBJECT, title)
				.putExtra(Intent.EXTRA_TEXT, text + " " + url + (imageUrl == null || imageUrl.length() == 0 ? "" : " " + imageUrl));
		try {
			startActivity(Intent.createChooser(send, title));
			// onSuccess is called once the chooser starts, before the user picks or shares
			// anything.
			listener.onSuccess();
		} catch (ActivityNotFoundException e) {
			listener.onFailure(-1, "没有可以分享的程序");
		}
	}

	// ---- 表单

	protected String createForm() throws Exception {
		return null;
	}

	/**
	 * 提交前的检查，返回false不提交
	 */
	protected boolean onSubmit() throws Exception {
		return true;
	}

	/**
	 * 以元素id为字段名，把页面上的输入框、隐藏值和文件POST到createForm()的地址，结果为任务form-submit
	 */
	public void submit() {
		try {
			if (!onSubmit())
				return;
			// createForm returns null unless overridden.
			final String url = createForm();
			final Map<String, String> fields = new LinkedHashMap<String, String>();
			final Map<String, String> files = new LinkedHashMap<String, String>();
			// Values are gathered on the main thread before the mission starts, so the worker
			// thread only reads these maps; only the default createPage sets root, and with no
			// root nothing is collected.
			collect(root, fields, files);
			new Mission("form-submit", this) {
				public Object handle() throws Exception {
					// The JSON reply reaches complete as mission form-submit; failures reach
					// error.
					return post(url, fields, files);
				}
			}.go();
		} catch (Exception e) {
			log(e);
		}
	}

	private static void collect(Element e, Map<String, String> fields, Map<String, String> files) {
		if (e == null)
			return;
		// Inputs and Hidden elements with an id become fields, File elements with an id and
		// non-empty src become files; a repeated id keeps its first position but takes the later
		// value.
		if (e.getId() != null && (e instanceof Input || e instanceof Hidden))
			fields.put(e.getId(), e.getValue());
		else if (e.getId() != null && e instanceof File && e.getSrc().length() > 0)
			files.put(e.getId(), e.getSrc());
		// The walk is depth-first in child order.
		for (Object c : e.getChildren())
			collect((Element) c, fields, files);
	}

	private static JSONObject post(String url, Map<String, String> fields, Map<String, String> files) throws Exception {
		// The boundary includes the current time in milliseconds.
		String boundary = "----xiaobao" + System.currentTimeMillis();
		HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
		c.setDoOutput(true);
		c.setRequestMethod("POST");
		c.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
		DataOutputStream out = new DataOutputStream(c.getOutputStream());
		for (Map.Entry<String, String> f : fields.entrySet())
			out.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + f.getKey() + "\"\r\n\r\n" + f.getValue() + "\r\n").getBytes("UTF-8"));
		for (Map.Entry<String, String> f : files.entrySet()) {
			// Each file is read fully into memory through Schema, so content addresses from the
			// pickers can be sent.
			byte[] data = FileSystem.read(Schema.parse(f.getValue()).getReader());
			String name = f.getValue().replaceAll("[?].*", "");
			out.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + f.getKey() + "\"; filename=\"" + name.substring(name.lastIndexOf('/') + 1)
					+ "\"\r\nContent-Type: application/octet-stream\r\n\r\n").getBytes("UTF-8"));
			out.write(data);
			out.write("\r\n".getBytes("UTF-8"));
		}
		// The closing boundary ends the body, and closing the stream completes the request body
		// before the reply is read.
		out.write(("--" + boundary + "--\r\n").getBytes("UTF-8"));
		out.close();
		// The reply must be one JSON object, decoded as UTF-8.
		return new JSONObject(new String(FileSystem.read(c.getInputStream()), "UTF-8"));
	}
}
