/*
 * Shows a dialog for writing a new case or editing an existing one, sends it to the server as a
 * query string on a worker thread, and on success updates the local copy and tells the calling
 * screen to refresh. The static whichActivity decides which screen class the activity is cast to,
 * so callers must set it to the matching constant before the dialog is submitted. showHintDialog
 * separately shows a fixed hint text.
 */
package com.garberia.firstaid.assis;

import android.app.Activity;
import android.content.DialogInterface;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;

import com.garberia.firstaid.R;
import com.garberia.firstaid.assis.dao.AssisDao;
import com.garberia.firstaid.assis.entity.Assis;
import com.garberia.firstaid.assis.entity.AssisChild;
import com.garberia.firstaid.util.CheckNetwork;
import com.garberia.firstaid.util.DataCheckUtil;
import com.garberia.firstaid.util.HttpUtil;
import com.garberia.firstaid.util.SettingDialog;
import com.garberia.firstaid.util.config.Config;
import com.garberia.firstaid.util.config.TopConfig;
import com.garberia.firstaid.util.myview.dialog.CustomDialog;

import java.net.URLEncoder;

import org.json.JSONObject;

public class AssisQuestion {
	/**
	 * Values for whichActivity. Each one maps to the activity class that receives the refresh
	 * message after a successful submit.
	 */
	public static final int ASSISLIST = 0;
	public static final int MYASSISQUESTIONLIST = 1;
	public static final int ASSISCONTENT = 2;
	public static int whichActivity;
	/**
	 * Fixed hint text shown by showHintDialog.
	 */
	private static String message = "        您的问题很可能已经有现成的专业答案，请先用您的问题进行搜索，如果搜索不到满意的答案，建议您再将其作为新问题独立提交。\n\n"
		+ "        医信通具有强大的问题应答功能，对于常见病、多发病、重大疾病、大众保健等可能涉及的问题已经内置了数以万计由一线专家提供" +
				"的正式答案，通过人群、主要病种和临床科室分类搜索或组合搜索可以快速精准地找到相关问题的答案。您还可以优先关注当前热门的话题及系统推荐的话题，从而快速获得最有价值的资讯。\n\n"
		+ "        为便于查询和管理自己提交的问题，请注册为医信通用户并在登陆状态下提交新问题。";
	
	/**
	 * Passing null opens an empty form for a new case. Passing an existing AssisChild fills the
	 * form with its title and content, and its id is later reused so the server edits that case.
	 */
	public static void showNewQuestionDialog(final Activity activity, final AssisChild assisChild) {
		
		LayoutInflater factory = LayoutInflater.from(activity);
		final View formView = factory.inflate(R.layout.form_dialog, null);
		final EditText title = ((EditText) formView.findViewById(R.id.title));
		final EditText content = ((EditText) formView.findViewById(R.id.content));
		title.setHint("案例标题");
		content.setHint("案例内容");
		if (assisChild != null) {
			title.setText(assisChild.getTitle());
			content.setText(assisChild.getContent());
		}
		CustomDialog.Builder build = new CustomDialog.Builder(activity);
		build.setView(formView);
		build.setPositiveButton("提交", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichButton) {
				final Assis assis = new Assis();
				// An empty title or content shows a toast and moves focus without calling dismiss,
				// so the user can correct the form. Dismiss is called only after a valid entry.
				if (title.getText().toString().length() < 1) {
					DataCheckUtil.showToast(R.string.titleError, activity);
					title.requestFocus();
				}else if (content.getText().toString().length() < 1) {
					DataCheckUtil.showToast(R.string.contentError, activity);
					content.requestFocus();
				} else {
					assis.setTitle(DataCheckUtil.replaceNull(title.getText().toString()));
					// The form has no fields for crowd, clinical department or main diseases, so
					// these are left null.
					assis.setCrowd(null);
					assis.setClinicalDepartment(null);
					assis.setMainDiseases(null);
					assis.setContent(DataCheckUtil.consertTo(DataCheckUtil.replaceNull(content.getText().toString())));
					/**
					 * 编辑已有案例时沿用其id
					 */
					if (assisChild!=null) {
						assis.setId(assisChild.getId());
					}
				// The network call runs off the main thread. The dialog is dismissed right after
				// the thread starts, without waiting for the result.
				new Thread(new Runnable() {
					@Override
					public void run() {
						if(sendToServer(assis,activity)!=0)return;//提交失败则不更新本地数据
						/**
						 * 当孩子的对象不为null的时候，开始更新本地孩子数据
						 */
						if (assisChild!=null) {
						// For an edit, the user, dates, counts and recommendation are copied from
						// the original entry, so the stored row keeps them while title and content
						// change. If the original id is null, those fields stay unset and
						// InsertOrUpdateAssis receives a null id.
						AssisDao assisDao = new AssisDao(activity);
						//更新孩子自己的状态进行同步
						Integer assisId = assisChild.getId();
						if (assisId!=null) {
							assis.setUserName(assisChild.getUserName());
							assis.setBuilddate(assisChild.getBuilddate());
							assis.setModifiedTime(assisChild.getModifiedTime());
							assis.setStatistical(assisChild.getStatistical());
							assis.setCount(assisChild.getCount());
							assis.setRecommendation(assisChild.getRecommendation());
						}
						assisDao.InsertOrUpdateAssis("assis",
								assisId, assis);
						assisDao.close();
						}
						// This runs on the worker thread. The activity cast must match
						// whichActivity, or it throws ClassCastException here. The code passed to
						// sendMsg is 2 for the two list screens and 3 for the content screen.
						TopConfig.operateData();
						if (whichActivity == ASSISLIST) {
							AssisList assisList = (AssisList)activity;
							assisList.removeWindowView();
							assisList.sendMsg(2);
						}else if (whichActivity == MYASSISQUESTIONLIST) {
							MyAssisQuestionList myAssisQuestionList = (MyAssisQuestionList) activity;
							myAssisQuestionList.sendMsg(2);
						}else if (whichActivity == ASSISCONTENT) {
							AssisContent assisContent = (AssisContent) activity;
							assisContent.sendMsg(3);
						}
					}
				}).start();
					dialog.dismiss();
					
				}
			}
		});
		build.setNegativeButton(R.string.cancel,
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
		CustomDialog dialog = build.create();
		SettingDialog.setting(dialog);
		dialog.show();
	}
	
	/**
	 * assis insert to server
	 */
	static int sendToServer(Assis assis,Activity activity) {
		// Stays 0 unless a step below fails.
		int result = 0;
		try {
			String parentUrl = (String) activity.getText(R.string.url);
			// The application context must be a Config. Otherwise the cast throws, and the catch
			// returns -1.
			Config mConfig = (Config) activity.getApplicationContext();
			StringBuffer url = new StringBuffer();
			url.append(parentUrl + "firstaid_assis/addAssisParent");
			// The typed title, content and user name are encoded; the other values are appended as
			// they are, so null fields are sent as the text "null".
			url.append("?assis.title="+ URLEncoder.encode(DataCheckUtil.replaceNull((assis.getTitle())), "UTF-8"));
			if (assis.getId()!=null) {
				url.append("&assis.id="+ assis.getId());
			}
			url.append("&assis.classify="+assis.getClassify());
			url.append("&assis.crowd="+assis.getCrowd());
			url.append("&assis.clinicalDepartment="+assis.getClinicalDepartment());
			url.append("&assis.mainDiseases="+ assis.getMainDiseases());
			url.append("&assis.content="+ URLEncoder.encode(DataCheckUtil.replaceNull(assis.getContent()), "UTF-8"));
			// For a logged-in user, the encoded name and the user id are added. Without one, a
			// fixed anonymous name is sent and there is no userId parameter.
			if (mConfig.getUmengUser()!= null) {
				url.append("&assis.userName="+ URLEncoder.encode(String.valueOf(mConfig.getUmengUser().getMediname()), "UTF-8"));
				url.append("&assis.userId="+  mConfig.getUmengUser().getUserId());
			}else {
				url.append("&assis.userName="+ "医信通网友");
			}
			// The whole request, including the content, travels in the URL query string.
			String body = HttpUtil.queryStringForPost(url.toString());
			
			if (body != null) {
				JSONObject jsonObjSplit = new JSONObject(body);
				// Only checks that the reply is JSON with a message key. If it is not, the
				// JSONException is caught below and the call counts as failed. The message itself
				// is not used.
				jsonObjSplit.getString("message");
			} else {
				// A null body is treated as a timeout: the network check runs and the call counts
				// as failed.
				CheckNetwork.checkConnectionTimeout(activity);
				result = -1;
			}
		} catch (Exception e) {
			Log.e("test", "e.getMessage():" + e.getMessage());
			result = -1;
		}
		// Returns 0 on success and -1 on failure.
		return result;
	}
	
	/**
	 * 对提问进行弹出提示
	 */
	public static void showHintDialog(Activity activity) {
		// Builds and shows the dialog, then sets the fixed hint text again on the shown dialog.
		// The confirm button only cancels it.
		CustomDialog dialog = new CustomDialog.Builder(activity)
				.setMessage(message)
				.setPositiveButton("确定",new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
								dialog.cancel();
							}
						}).create();
		dialog.show();
		dialog.setMessage(message);
	}
}
