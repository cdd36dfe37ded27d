/*
 * Drives a two-step form for creating a show. onLoad asks the server whether the student has any
 * opus (get_opus). With none, a two-button hint offers to add one or to leave; otherwise complete
 * wires the form controls and fetches the profile shown on the confirmation view (get_info).
 * nextstep validates the input and switches from the info view to the confirmation view, prevstep
 * switches back, and save binds the submit button that posts to the address from createForm.
 * onResult puts the chosen banner preview and a File element with id file into the images div,
 * which nextstep requires before it moves on.
 */
package com.dalnera.dameisheng.show;

import android.os.Bundle;

import com.dalnera.dameisheng.BindEvent;
import com.dalnera.dameisheng.Hint;
import com.dalnera.dameisheng.user.Student;
import com.dalnera.xiaobao.event.ClickEvent;
import com.dalnera.xiaobao.event.FocusEvent;
import com.dalnera.xiaobao.event.OnDatePickedEvent;
import com.dalnera.xiaobao.event.TouchEvent;
import com.dalnera.xiaobao.gen.HtmlMainTitle;
import com.dalnera.xiaobao.gen.HtmlShowShowAdd;
import com.dalnera.xiaobao.mission.JsonRequestor;
import com.dalnera.xiaobao.page.Page;
import com.dalnera.xiaobao.ui.Attribute;
import com.dalnera.xiaobao.ui.Div;
import com.dalnera.xiaobao.ui.Element;
import com.dalnera.xiaobao.ui.File;
import com.dalnera.xiaobao.ui.Hidden;
import com.dalnera.xiaobao.ui.Image;
import com.dalnera.xiaobao.ui.Input;
import com.dalnera.xiaobao.ui.Span;

import java.util.Calendar;

import org.json.JSONObject;

public class MeShowAdd extends Page {
	Student student = null;
	/**
	 * Helper for the spinner, navigation and text binding; it is created in onLoad, so the other
	 * handlers assume onLoad has already run.
	 */
	BindEvent bind = null;

	@Override
	public boolean isLogin() {
		return true;
	}

	@Override
	protected Element createBody() throws Exception {

		return HtmlShowShowAdd.generate();
	}

	@Override
	protected Element createTitle() throws Exception {
		return HtmlMainTitle.generate();
	}

	@Override
	protected Element createNavigator() throws Exception {
		return null;
	}

	@Override
	protected void onLoad() {
		try {
			student = new Student();
			bind = new BindEvent();
			// The form controls are only wired after this reply arrives, in complete's get_opus
			// branch.
			new JsonRequestor("get_opus",
					"http://api.example/index.php?module=dms&act=opus&m=isopus&uid="+ student.getUserId()
							).go();
			
			((Input) Element.getById("show-people")).setText("1");
			Div mainback = (Div) Element.getById("main-back");
			mainback.append(new Image().setSrc("res://back_icon.png").setWidth(
					20).setId("back"));
			// back looks up the image just appended with id back, so it must run after the append.
			back();
			bind.SpanText((Span) Element.getById("main-title"), "发起展览");
		} catch (Exception e) {
		}
	}

	public void ShowSoft(final String name) {
		Element input = Element.getById(name);
		// Opens the soft keyboard whenever the named input gains focus; blur does nothing.
		input.onFocus(new FocusEvent() {
			@Override
			public void focus(Page page, Element el) {
				page.showSoftInput();
			}

			@Override
			public void blur(Page page, Element el) {
			}

		});
	}

	// 返回页面
	public void back() {
		// The element is looked up by id at call time, so this runs again each time prevstep
		// recreates the back image.
		Element.getById("back").onTouch(new TouchEvent() {
			@Override
			public void up(Page page, Element element) {
				finish();
			}

			@Override
			public void down(Page page, Element element) {
			}

			@Override
			public void move(Page page, Element element) {
			}

			@Override
			public void cancel(Page page, Element element) {
			}
		});
	}

	// 展览类型选择
	public void type(final int id) {
		Element.getById("type-" + id).onTouch(new TouchEvent() {

			@Override
			public void up(Page page, Element element) {
				Image type1 = (Image) Element.getById("type-1-img");
				Image type2 = (Image) Element.getById("type-2-img");
				Hidden type = (Hidden) Element.getById("type");
				Input people = (Input) Element.getById("show-people");
				Input opus = (Input) Element.getById("show-opus");
				Div peopledisplay = (Div) Element.getById("people");
				Div opusdisplay = (Div) Element.getById("opus");
				
				// Type 1 (solo) fixes 1 participant and 50 works and hides both inputs; type 2
				// (group) clears both inputs and shows them, so the user must fill them in.
				if (id == 1) {
					type.setValue("1");
					people.setText("1");
					opus.setText("50");
					peopledisplay.setDisplay("none");
					opusdisplay.setDisplay("none");
					
					type1.setSrc("res://ic_check_checked.png");
					type2.setSrc("res://ic_check_default.png");

				} else if (id == 2) {
					type.setValue("2");
					people.setText("");
					opus.setText("");
					peopledisplay.setDisplay("shown");
					opusdisplay.setDisplay("shown");
					
					type2.setSrc("res://ic_check_checked.png");
					type1.setSrc("res://ic_check_default.png");

				}
			}

			@Override
			public void down(Page page, Element element) {
			}

			@Override
			public void move(Page page, Element element) {
			}

			@Override
			public void cancel(Page page, Element element) {
			}
		});
	}

	// 下一步
	public void nextstep() {
		Element.getById("main-right").onTouch(new TouchEvent() {

			@Override
			public void up(Page page, Element element) {
				
				// The banner is checked first, because the file element only exists after onResult
				// has run for a picked image.
				if (Element.getById("file") != null) {
					String subject = ((Input) Element.getById("show-subject"))
							.getValue();
					if (!subject.equals("")) {
						String type = ((Hidden) Element.getById("type"))
								.getValue();
						String pepole = ((Input) Element
								.getById("show-people")).getValue();
						String opus = ((Input) Element.getById("show-opus"))
								.getValue();
						// For a group show the participant count must be 1 to 9 digits and at
						// least 1: 12 passes, while 0, an empty value or 12a fail. matches runs
						// first, so parseInt only sees digits and at most 999999999, which fits an
						// int. Solo shows skip this check.
						if (!(type.equals("2") && (!pepole.matches("[0-9]{1,9}") || Integer.parseInt(pepole) < 1))) {
							// Group shows also need a work count, but its content is not checked
							// any further.
							if (!(type.equals("2") && opus.equals(""))) {
								String time = ((Span) Element
										.getById("show-time-span"))
										.getText();
								// Until the date picker's callback overwrites it, the span still
								// holds this prompt text, so an unchanged prompt means no date was
								// chosen.
								if (!time.equals("展览开始时间")) {
									
									// element is main-right, and hiding it blocks another
									// next-step tap while the confirmation view is shown.
									element.setDisplay("none");
									((Div) Element.getById("show-info"))
											.setDisplay("none");
									((Div) Element.getById("show-confirm"))
											.setDisplay("shown");
									Div mainback = (Div) Element
											.getById("main-back");
									// The back image is replaced by a prev text span, and prevstep
									// must run after the append because it looks the span up by
									// id.
									mainback.removeChild(Element.getById("back"));
									mainback.append(new Span().setText("上一步")
											.setColor(Attribute.color(0x79FF))
											.setSize(18).setId("prev"));
									prevstep();
									((Span) Element.getById("submit-subject"))
											.setText(subject);
									((Span) Element.getById("submit-time"))
											.setText(time);
									((Span) Element.getById("submit-pepole"))
											.setText("共" + pepole + "人");

									Image typeimg = (Image) Element
											.getById("submit-type-img");
									Span typetext = (Span) Element
											.getById("submit-type-text");
									// 个展
									if (type.equals("1")) {
										((Div) Element
												.getById("submit-opus-div"))
												.setDisplay("none");
										((Div) Element
												.getById("submit-people-div"))
												.setDisplay("none");
										((Div) Element
												.getById("submit-time-div"))
												.setBorderWidth(0,1,1,1);
										// Solo shows hide the work and people rows of the summary,
										// while group shows fill in the per-person work count
										// instead.
										typeimg.setSrc("res://dashboard_profile_default.png");
										typetext.setText("个展");

									} else {
										((Span) Element
												.getById("submit-opus"))
												.setText("每人" + opus + "幅作品");
										typeimg.setSrc("res://upgrade_features_images.png");
										typetext.setText("群展");

									}
									// The submit button is only bound once every check above has
									// passed.
									save();
								} else {
									tip("请选择展览时间");
								}
							} else {
								tip("请填写作品数量");
							}
						} else {
							tip("请填写参展人数");
						}
					} else {
						tip("请填写展览主题");
					}
				} else {
					tip("请上传Banner");
				}
			}

			@Override
			public void down(Page page, Element element) {
			}

			@Override
			public void move(Page page, Element element) {
			}

			@Override
			public void cancel(Page page, Element element) {
			}
		});
	}

	// 上一步
	public void prevstep() {
		// Restores main-right and the info view, hides the confirmation, then rebuilds the back
		// image and rebinds back, reversing what nextstep did.
		Element.getById("prev").onTouch(new TouchEvent() {

			@Override
			public void up(Page page, Element element) {
				((Div) Element.getById("main-right")).setDisplay("shown");
				((Div) Element.getById("show-info")).setDisplay("shown");
				((Div) Element.getById("show-confirm")).setDisplay("none");
				Div mainback = (Div) Element.getById("main-back");
				mainback.removeChild(Element.getById("prev"));
				mainback.append(new Image().setSrc("res://back_icon.png")
						.setWidth(20).setId("back"));
				back();
			}

			@Override
			public void down(Page page, Element element) {
			}

			@Override
			public void move(Page page, Element element) {
			}

			@Override
			public void cancel(Page page, Element element) {
			}
		});
	}

	// 提交展览信息
	public void save() {
		Element submit = Element.getById("submit");
		submit.onTouch(new TouchEvent() {

			@Override
			public void up(Page page, Element element) {
				// Touch down darkens the button, and up or cancel restores the normal colour; up
				// also shows the spinner that complete's form-submit branch or error hides.
				element.setBackgroundColor(Attribute.color(0xFF6000));
				bind.showLoading();
				page.submit();
			}

			@Override
			public void down(Page page, Element element) {
				element.setBackgroundColor(Attribute.color(0xFD5700));

			}

			@Override
			public void move(Page page, Element element) {
			}

			@Override
			public void cancel(Page page, Element element) {
				element.setBackgroundColor(Attribute.color(0xFF6000));
			}
		});
	}

	@Override
	protected void onResult(int requestCode, Bundle data) {

		Div div = (Div) Element.getById("images");

		div.setDisplay("shown");
		div.setWidth(70);
		div.setHeight(70);
		div.setMargin(10, 0, 0, 10);
		// 再次选图时换掉之前的预览和文件
		for (Element e : div.getChildren())
			div.removeChild(e);
		// A PICTURES result carries an array, of which only the first path is used; any other
		// request code is read as a single selected-image string. In both cases the preview goes
		// first and the File with id file after it.
		if (requestCode == PICTURES) {
			String[] imgs = data.getStringArray("selected-images");
			div.appendAt(
					0,
					new Image()
							.setSrcLazyLoad(imgs[0] + "?type=micro")
							.setMargin(5).setWidth(1.0f));
			div.append(new File().setSrc(imgs[0]).setId("file"));
		} else {
			String img = data.getString("selected-image");
			div.appendAt(
					0,
					new Image()
							.setSrcLazyLoad(img + "?type=micro")
							.setMargin(5).setWidth(1.0f));
			div.append(new File().setSrc(img).setId("file"));
		}
		
	}

	public boolean onSubmit() throws Exception {
		// Returns true in every case; the field checks have already run in nextstep.
		return true;
	}

	public String createForm() throws Exception {
		// Reads the user id from a new Student at the moment the form address is built.
		return "http://api.example/index.php?module=dms&act=show&m=add&uid="
				+ (new Student().getUserId());
	}

	public void complete(String mission, Object data) throws Exception {
		super.complete(mission, data);
		// Fills the confirmation view's header with the profile fields from the reply's data
		// object.
		if ("get_info".equals(mission)) {
			JSONObject json = (JSONObject) data;
			JSONObject info = json.getJSONObject("data");
			((Image) Element.getById("submit-headpic")).setSrc(info
					.getString("headpic"));
			((Span) Element.getById("submit-nikename")).setText(info
					.getString("nikename"));
			((Span) Element.getById("submit-school")).setText(info
					.getString("school"));
			((Span) Element.getById("submit-major")).setText(info
					.getString("major"));
		}

		else if ("form-submit".equals(mission)) {
			bind.hideLoading();
			JSONObject json = (JSONObject) data;
			// A positive message counts as success and is passed on unchanged as the parameter
			// when opening show.MeShowApply. Zero or a negative value reports failure, and a
			// non-numeric value throws.
			int message = Integer.parseInt(json.getString("message"));
			if (message > 0) {
				tip("发布成功");
				bind.BindHref("show.MeShowApply", "true", json.getString("message"));
			} else {
				tip("发布失败");
			}
		}
		else if ("get_opus".equals(mission)) {
			JSONObject json = (JSONObject) data;
			int message = Integer.parseInt(json.getString("message"));
			// With zero or fewer works the form stays blocked: a hint with rows row-0 and row-1 is
			// shown and no form handlers are wired.
			if(message <=0)
			{
				final Hint hint = new Hint();
				String[] btn = { "确定", "取消" };
				hint.hintlist("您还没有作品，请先上传作品。", btn);
				for (int k = 0; k < btn.length; k++) {

					Element row = Element.getById("row-" + k);
					row.onTouch(new TouchEvent() {
						@Override
						public void up(Page page, Element view) {
							Div div = (Div) view;
							BindEvent bind = new BindEvent();
							bind.DivSetBC(div, "up");
							// The tapped row's index attribute picks the action: 0 opens
							// MeSpaceAddOpus and any other index finishes this page; the hint is
							// hidden in both cases.
							if (div.getAttribute("index").equals("0")) {
								// Uses the page's own bind field for navigation, unlike the local
								// BindEvent that only sets the row colour.
								MeShowAdd.this.bind.BindHref("MeSpaceAddOpus", "true",
										"0");
							} else {
								finish();
							}
							hint.hide();
						}

						@Override
						public void down(Page page, Element view) {
							Div div = (Div) view;
							BindEvent bind = new BindEvent();
							bind.DivSetBC(div, "down");
						}

						@Override
						public void move(Page page, Element view) {
						}

						@Override
						public void cancel(Page page, Element view) {
							Div div = (Div) view;
							BindEvent bind = new BindEvent();
							bind.DivSetBC(div, "up");
						}
					});
				}
			}else
			{
				// With at least one work, the next-step label and all form handlers are set up
				// here, after the server reply.
				Div mainright = (Div) Element.getById("main-right");
				mainright.append(new Span().setText("下一步")
						.setColor(Attribute.color(0x79FF)).setSize(18));
				nextstep();
				type(1);
				type(2);
				ShowSoft("show-subject");
				ShowSoft("show-people");
				ShowSoft("show-opus");
				ShowSoft("show-note");
				Element.getById("addimg").onTouch(new TouchEvent() {
					@Override
					public void up(Page page, Element element) {
						page.choosePictures(1);
						// Calls its own cancel so that the image swapped on touch down is swapped
						// back once the picker has been opened.
						cancel(page, element);
					}
					@Override
					public void down(Page page, Element element) {
						Image img = (Image) element;
						// The down attribute holds the alternate source, and each call swaps it
						// with the current one, so down followed by cancel restores the original.
						String down = img.getAttribute("down");
						if (down != null) {
							img.setAttribute("down", img.getSrc());
							img.setSrc(down);
						}
					}
					@Override
					public void move(Page page, Element element) {
						cancel(page, element);
					}
					@Override
					public void cancel(Page page, Element element) {
						Image img = (Image) element;
						String down = img.getAttribute("down");
						if (down != null) {
							img.setAttribute("down", img.getSrc());
							img.setSrc(down);
						}
					}
				});

				Element.getById("show-time-span").onClick(new ClickEvent() {
					@Override
					public void on(Page page, Element element) {
						Calendar now = Calendar.getInstance();
						int year = now.get(Calendar.YEAR);
						// Calendar months start at 0, so the callback's month is written plus 1:
						// month 0 with date 5 becomes 1-5 after the year.
						int month = now.get(Calendar.MONTH);
						int date = now.get(Calendar.DATE);
						pickDate(year, month, date, new OnDatePickedEvent() {
							@Override
							public void on(int year, int month, int date) {
								Span showtimespan = (Span) Element
										.getById("show-time-span");
								showtimespan.setColor(Attribute
										.color(0x454545));
								showtimespan.setText(year + "-"+(month + 1)+"-"+date);
								
								// The hidden show-time field holds the same text as the visible
								// span, for use by the form.
								Hidden showtime = (Hidden) Element.getById("show-time");
								showtime.setValue(year + "-" + (month + 1) +"-" + date);
								
							}
						});
					}
				});
				// The profile for the confirmation view is requested with the stored token passed
				// as verify.
				new JsonRequestor(
				"get_info",
				"http://api.example/index.php?module=dms&act=user&user_id="
						+ student.getUserId() + "&verify="
						+ bind.BindGet("token")).go();
			}		
		}
	}
	public void error(String mission, Exception e) throws Exception {
		super.error(mission, e);
		// Hides the spinner after a failed request so it does not stay on screen.
		bind.hideLoading();
	}
}
