/*
 * Handles the forum's question actions: a dialog for writing a new question or editing an existing
 * one, a hint dialog, and entry to the user's own question list. Submitting checks the two fields,
 * then on a background thread sends the question with sendToServer, updates the local forum table
 * when an existing question was edited, and tells the calling screen to refresh. whichActivity
 * must be set to FORUMLIST, MYFORUMQUESTIONLIST or FORUMCONTENT to match the activity passed in,
 * because the refresh step casts the activity by that value.
 */
package com.garberia.firstaid.forum;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;

import com.garberia.firstaid.R;
import com.garberia.firstaid.forum.dao.ForumDao;
import com.garberia.firstaid.forum.entity.Forum;
import com.garberia.firstaid.forum.entity.ForumChild;
import com.garberia.firstaid.personal.Login;
import com.garberia.firstaid.personal.entity.User;
import com.garberia.firstaid.util.CheckNetwork;
import com.garberia.firstaid.util.DataCheckUtil;
import com.garberia.firstaid.util.HttpUtil;
import com.garberia.firstaid.util.SettingDialog;
import com.garberia.firstaid.util.config.Config;
import com.garberia.firstaid.util.config.TopConfig;
import com.garberia.firstaid.util.myview.dialog.CustomDialog;

import java.net.URLEncoder;

import org.json.JSONObject;

public class ForumQuestion {
	/**
	 * Text shown by showHintDialog.
	 */
	private static String message = "        您的问题很可能已经有现成的专业答案，请先用您的问题进行搜索，如果搜索不到满意的答案，建议您再将其作为新问题独立提交。\n\n        " +
			"医信通具有强大的问题应答功能，对于常见病、多发病、重大疾病、大众保健等可能涉及的问题已经内置了数以万计由一线专家提供的正式答案，"
			+ "通过人群、主要病种和临床科室分类搜索或组合搜索可以快速精准地找到相关问题的答案。您还可以优先关注当前热门的话题及系统推荐的话题，"
			+ "从而快速获得最有价值的资讯。\n\n        为便于查询和管理自己提交的问题，请注册为医信通用户并在登陆状态下提交新问题。";
	
	/**
	 * Values for whichActivity, each naming the screen type the submit thread casts the activity
	 * to.
	 */
	public static final int FORUMLIST=0;
	public static final int MYFORUMQUESTIONLIST=1;
    public static final int FORUMCONTENT=2;
	private static ForumChild forumChild;
    public static int whichActivity;
    
	public static void showNewQuestionDialog(final Activity activity,ForumChild forumChild) {
		
		
		final View view = LayoutInflater.from(activity).inflate(
				R.layout.form_dialog, null);
		final EditText title = (EditText) view.findViewById(R.id.title);
		final EditText content = (EditText) view.findViewById(R.id.content);
		
		title.setHint("问答标题");
		content.setHint("问答内容");
		
		
		// A non-null forumChild means an edit: its title and content prefill the form, and its id
		// is sent later so the server receives the existing forumId.
		if (forumChild != null) {
			title.setText(forumChild.getForumTitle());
			content.setText(forumChild.getForumContent());
		}
		final CustomDialog.Builder ad;
		CustomDialog adialog;
		ad = new CustomDialog.Builder(activity);
		ad.setView(view);
		ad.setPositiveButton("提交", new DialogInterface.OnClickListener() {
			public void onClick(final DialogInterface dialog, int whichButton) {
				final Forum forum = new Forum(); 
				// An empty field only shows a toast and moves focus; dismiss is called only on the
				// valid path below.
				if(title.getText().toString().length()<1)
				{
					DataCheckUtil.showToast(R.string.titleError, activity);
					title.requestFocus();
				}else if(content.getText().toString().length()<1)
				{
					DataCheckUtil.showToast(R.string.contentError, activity);
					content.requestFocus();
				}else
				{						
					forum.setForumTitle(DataCheckUtil.replaceNull(title.getText().toString()));
					forum.setCrowd(null);
					forum.setClinicalDepartment(null);
					forum.setMainDiseases("急救");
					
					forum.setForumContent(DataCheckUtil.consertTo(DataCheckUtil.replaceNull(content.getText().toString())));
					if (forumChild != null) {
						forum.setForumId(forumChild.getForumId());
					}
					// Network and database work run off the UI thread, and the dialog is dismissed
					// as soon as the thread starts, without waiting for the result.
					new Thread(new Runnable() {
						@Override
						public void run(){
								
							if(sendToServer(forum, activity)!=0)return;//提交失败则不更新本地数据
                           if(forumChild!=null){
							
							ForumDao forumDao = new ForumDao(activity);
							Integer forumId = forumChild.getForumId();
							// When the edited question has an id, its author, dates, counters and
							// recommendation are copied across, so only title and content come
							// from the form.
							if(forumId!=null){
								forum.setForumUser(forumChild.getForumUser());					//保存数据
								forum.setForumDate(forumChild.getForumDate());
								forum.setModifiedTime(forumChild.getModifiedTime());
								forum.setStatistical(forumChild.getStatistical());
								forum.setCount(forumChild.getCount());
								forum.setRecommendation(forumChild.getRecommendation());
							}
							// The merged record goes to the DAO with the edited question's id, and
							// the DAO is closed right after.
							forumDao.InsertOrUpdateForum("forum", forumId, forum);	
							forumDao.close();
                           }
							TopConfig.operateData();
							
							
							// The message code is 2 for both list screens and 3 for the content
							// screen; the forum list also removes its window view first.
							if(whichActivity==FORUMLIST){
								ForumList forumList = (ForumList) activity;
							   forumList.removeWindowView();
							   forumList.sendMsg(2);
						}else if(whichActivity==MYFORUMQUESTIONLIST){
							MyForumQuestionList myForumQuestionList = (MyForumQuestionList) activity;
					       myForumQuestionList.sendMsg(2);
						}else if(whichActivity==FORUMCONTENT){
							ForumContent forumContent = (ForumContent) activity;
							forumContent.sendMsg(3);
						}          
						}
					}).start();
					dialog.dismiss();
				}

			}
		}).setNegativeButton(R.string.cancel,
				new DialogInterface.OnClickListener() {

					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
		
		adialog = ad.create();
		SettingDialog.setting(adialog);
		adialog.show();
		
	}
	
	
	 static int sendToServer(Forum forum,Activity activity) {
		int result = 0;
		try {

			// The base URL comes from a string resource, and the current user from the Application
			// object cast to Config.
			String parentUrl = (String) activity.getText(R.string.url);
			Config mConfig = (Config)activity.getApplicationContext();
			StringBuffer url = new StringBuffer();
			url.append(parentUrl + "forum/addForumParent");

			// Title and content are URL-encoded as UTF-8, and forumId is added only when it is
			// set, as in an edit.
			url.append("?forum.forumTitle=" + URLEncoder.encode(DataCheckUtil.replaceNull(forum.getForumTitle()), "UTF-8"));
			
			if (forum.getForumId() != null)
				url.append("&forum.forumId=" + forum.getForumId());

			// Classify, crowd, department and the fixed main-disease text are appended as they
			// are, without encoding.
			url.append("&forum.forumClassify=" + forum.getForumClassify());

			url.append("&forum.crowd=" + forum.getCrowd());
			url.append("&forum.clinicalDepartment=" + forum.getClinicalDepartment());
			url.append("&forum.mainDiseases=" + "急救");

			url.append("&forum.forumContent=" + URLEncoder.encode(DataCheckUtil.replaceNull(forum.getForumContent()), "UTF-8"));
			// A logged-in user supplies the encoded name and the user id; otherwise a fixed
			// anonymous name is sent with no userId.
			if (mConfig.getUmengUser() != null) {
				url.append("&forum.forumUser="
						+ URLEncoder.encode(String.valueOf(mConfig.getUmengUser().getMediname()), "UTF-8"));
				url.append("&forum.userId="
						+ mConfig.getUmengUser().getUserId());
			} else
				url.append("&forum.forumUser=" + "医信通网友");

			String body = HttpUtil
					.queryStringForPost(url.toString());
			if (body != null) {				
				// The reply is only parsed: a body that is not valid JSON throws and ends in -1,
				// while any body that parses counts as success.
				JSONObject jsonObj = new JSONObject(body);
				
			} else {
				// A null body is treated as a network failure, so the connection check runs and -1
				// is returned.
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
	
	
	public static void showHintDialog(final Activity activity) { 			//用于提交新问题
		Dialog dialog = new CustomDialog.Builder(activity)
		.setMessage(message)
		.setPositiveButton("确定", new DialogInterface.OnClickListener() {
			// The confirm button only closes the hint.
			public void onClick(DialogInterface dialog, int whichButton) {
				dialog.cancel();
			}
		}).create();
		dialog.show();
	}
	 
	public static void showMyQuestion(Activity activity){											//用于我的提问中
		Config mConfig = (Config)activity.getApplicationContext();
		User user = mConfig.getUmengUser();
		// Only a logged-in user reaches the question list, opened with extra tag 1; anyone else is
		// sent to Login with a prompt toast.
		if (user != null) {
			Intent intent = new Intent(activity,MyForumQuestionList.class);
			intent.putExtra("tag", 1);
			activity.startActivity(intent);
		} else {
			Intent intent = new Intent(activity,Login.class);
			activity.startActivity(intent);
			DataCheckUtil.showToast(R.string.login_myquestion_prompt, activity);
		}
	}

}
