/*
 * Shows the form dialog for adding or editing a training question, submits it to the server and
 * then notifies the screen that opened it. showNewQuestionDialog inflates the form, pre-fills it
 * from a TrainChild when editing, and on submit checks title, content and agency name before
 * building a Train. A background thread passes it to sendToServer, which URL-encodes each field
 * into a query string and posts it. Only on a 0 result does the thread write the local train table
 * (edits only) and message the caller, whose type is chosen by the shared static whichActivity.
 * Two further helpers show a fixed hint text and open the question list with a login prompt.
 */
package com.garberia.firstaid.train;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.TableRow;

import com.garberia.firstaid.R;
import com.garberia.firstaid.train.dao.TrainDao;
import com.garberia.firstaid.train.entity.Train;
import com.garberia.firstaid.train.entity.TrainChild;
import com.garberia.firstaid.util.CheckNetwork;
import com.garberia.firstaid.util.DataCheckUtil;
import com.garberia.firstaid.util.HttpUtil;
import com.garberia.firstaid.util.SettingDialog;
import com.garberia.firstaid.util.config.Config;
import com.garberia.firstaid.util.config.TopConfig;
import com.garberia.firstaid.util.myview.dialog.CustomDialog;
import com.garberia.firstaid.util.provinceCityCounty.ProvinceCityCounty;

import org.json.JSONObject;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/*****************
 *@Description: 培训问题对话框
 *
 *@FileName:TrainQuestion.java
 *
 ******************
 */
public class TrainQuestion {
		
	/**
	 * Static references to the rows of the most recently inflated dialog; each call overwrites
	 * them, so the button handlers act on the latest dialog's rows.
	 */
	static TableRow isTrainAgencyName,isTrainQuestion;//标识某个布局是隐藏还是展示
	public  static final int TRAINLIST=0;//标识来源于 培训列表
	public  static final int MYTRAINQUESTIONLIST=1;//标识来源于 我的培训问题列表
	protected static final int TRAINCONTENT=2;//标识来源于 某个培训内容
	/**
	 * Static and shared: it picks the activity type the submit thread casts to and the message
	 * code it sends, so it must match the activity passed in when the submit runs.
	 */
	public  static int whichActivity=TRAINLIST;//标识当前调用对话框的来源界面
	
		/**
		 * 显示添加 培训问题 对话框
		 * 
		 * @param activity
		 *            当前使用  该方法的Activity
		 * @param trainChild
		 *            若为 null 则为添加，不为空则为修改所选择的某个培训问题
		 *            
		 * */
		public  static void showNewQuestionDialog(final Activity activity,final TrainChild trainChild) {
			//填充对话框显示的 视图
			LayoutInflater inflater = LayoutInflater.from(activity);
			View view = inflater.inflate(R.layout.form_dialog, null);			
			final EditText title = (EditText)view.findViewById(R.id.title);
			final EditText content = (EditText)view.findViewById(R.id.content);
			final EditText agencyName =  (EditText)view.findViewById(R.id.agencyName);
			title.setHint("培训标题");
			agencyName.setHint("培训机构");
			content.setHint("培训内容");
			final ProvinceCityCounty  provinceCityCounty= (ProvinceCityCounty)view.findViewById(R.id.provinceCityCounty);	
			isTrainAgencyName=(TableRow)view. findViewById(R.id.isTrainAgencyName);
			isTrainQuestion=(TableRow) view.findViewById(R.id.isTrainQuestion);
			//显示培训问题和培训机构所在的行
			isTrainQuestion.setVisibility(View.VISIBLE);
			isTrainAgencyName.setVisibility(View.VISIBLE);
			//若为true  则为 修改 所选择的选择对象,对话框就展示该对象的相关信息
			if (trainChild != null) {
				//给对话框标题、正文设置默认值
				title.setText(trainChild.getTitle());
				content.setText(trainChild.getContent());
				agencyName.setText(trainChild.getAgencyName());
				provinceCityCounty.setProvinceStr(trainChild.getProvince());
				provinceCityCounty.setCityStr(trainChild.getCity() );
				provinceCityCounty.setDistrictStr(trainChild.getCounty());
				
			}
			//创建系统对话框，并给相应的按钮添加监听
			 CustomDialog.Builder builder = new CustomDialog.Builder(activity);
			builder.setView(view);// 添加自定义视图
			builder.setPositiveButton("提交", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog,int whichButton) {
					final Train train = new Train();
					// 校验标题
					
					if (title.getText().toString().length() < 1) {
						DataCheckUtil.showToast(R.string.titleError, activity);//提示用户
						title.requestFocus();//请求焦点
					} // 校验正文
						else if (content.getText().toString().length() < 1) {
						DataCheckUtil.showToast(R.string.contentError, activity);
						content.requestFocus();
					} else if (agencyName.getText().toString().length() < 1) {
						DataCheckUtil.showToast("培训机构不能为空，请填写！", activity);
						agencyName.requestFocus();
					} else {//若通过以上校验 并设置给 Train对象 标题、正文
						train.setTitle(DataCheckUtil.replaceNull(title.getText().toString()));
									// These three fields are cleared on every submit, edits
									// included.
									train.setCrowd(null);
						train.setClinicalDepartment(null);
						train.setMainDiseases(null);
						train.setContent(DataCheckUtil.consertTo(DataCheckUtil
								.replaceNull(content.getText().toString())));
						
						train.setAgencyName(DataCheckUtil.replaceNull(agencyName.getText().toString()));
						train.setProvince(provinceCityCounty.getProvinceStr());
						train.setCity(provinceCityCounty.getCityStr());
						train.setCounty(provinceCityCounty.getDistrictStr());
						
						// Network and database work run off the UI thread; the dialog is dismissed
						// right after start, without waiting for the result.
						new Thread(new Runnable() {
							@Override
							public void run() {									
								// With an id set, sendToServer adds train.id to the request, while
								// a new question sends none.
								if(trainChild!=null)train.setId(trainChild.getId());
								if(sendToServer(train, activity)!=0)return;//提交到服务器，失败则不更新本地数据
								if(trainChild!=null){//若是修改本地所选择的培训，就更新本地数据库
								    TrainDao trainDao = new TrainDao(activity);
									Integer id = trainChild.getId();
									// For an edit, fields the form does not show are copied from
									// the original so that the local row keeps them. Province,
									// city and county are also set back to the original's values
									// here, so the local row keeps the old location even when the
									// form sent a new one to the server.
									if (id != null) {
										train.setUserName(trainChild.getUserName());									
										train.setBuilddate(trainChild.getBuilddate());
										train.setModifiedTime(trainChild.getModifiedTime());
										train.setStatistical(trainChild.getStatistical());
										train.setCount(trainChild.getCount());
										train.setRecommendation(trainChild.getRecommendation());
										
										train.setProvince(trainChild.getProvince());
										train.setCity(trainChild.getCity());
										train.setCounty(trainChild.getCounty());
										
										
									}
									trainDao.InsertOrUpdateTrain("train", id,train);
									trainDao.close();
								}								
								// This runs only when the submission succeeded.
								TopConfig.operateData();			
								//处理提交培训问题 结束后，通知来源界面
								if(whichActivity==TRAINLIST){	
								TrainList tl=(TrainList)activity;
								tl.removeWindowView();
								tl.sendMsg(2);
								}else if(whichActivity==MYTRAINQUESTIONLIST){
									MyTrainQuestionList mtl=(MyTrainQuestionList)activity;
									mtl.sendMsg(2);									
								}else if(whichActivity==TRAINCONTENT){									
									TrainContent tc=(TrainContent)activity;
									tc.sendMsg(3);
								}
								
							}
						}).start();				
						dialog.dismiss();
						// Both submit and cancel set the rows back to VISIBLE, the state this
						// method gave them at the start.
						isTrainQuestion.setVisibility(View.VISIBLE);//恢复原貌
						isTrainAgencyName.setVisibility(View.VISIBLE);
					}
				}
			});
			
			builder.setNegativeButton(R.string.cancel,
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
							isTrainQuestion.setVisibility(View.VISIBLE);
							isTrainAgencyName.setVisibility(View.VISIBLE);
						}
					});	
			CustomDialog dialog = builder.create();
			SettingDialog.setting(dialog);
			dialog.show();	
		}
		/**
		 * 将培训问题提交到服务器，服务器返回的数据只做 JSON 解析校验
		 * @param  train
		 * 			提交给服务器端的培训Train          
		 * @param  activity
		 * 			当前 使用 该方法的Activity
		 * 
		 * @return int
		 * 			       成功返回 0，失败返回 -1
		 * 
		 * */		
		static int sendToServer(Train train,final Activity activity){
			int result=0;
			try {
			
				String baseUrl=(String) activity.getText(R.string.url);
				Config mConfig=(Config) activity.getApplicationContext();
				StringBuffer url=new StringBuffer();
				// Every value goes through encodeParam, so for example a title "a b" is sent as
				// "a+b", and non-ASCII text becomes UTF-8 percent escapes.
				url.append(baseUrl+"firstaid_train/addTrainParent");
				url.append("?train.title="+encodeParam(DataCheckUtil.replaceNull(train.getTitle())));
				// train.id is appended only when set, that is, for edits.
				if (train.getId()!=null) {url.append("&train.id="+encodeParam(train.getId()));}	
				url.append("&train.classify="+encodeParam(train.getClassify()));
				url.append("&train.crowd="+encodeParam(train.getCrowd()));	
				url.append("&train.agencyName="+encodeParam(train.getAgencyName()));
				url.append("&train.province="+encodeParam(train.getProvince()));
				url.append("&train.city="+encodeParam(train.getCity()));
				url.append("&train.county="+encodeParam(train.getCounty()));
				
				url.append("&train.clinicalDepartment="+encodeParam(train.getClinicalDepartment()));
				url.append("&train.mainDiseases="+encodeParam(train.getMainDiseases()));
				url.append("&train.content="+encodeParam(DataCheckUtil.replaceNull(train.getContent())));
				
				// With a logged-in user from Config, both name and user id are sent; otherwise
				// only a fixed default user name is sent, with no id.
				if (mConfig.getUmengUser() != null) {
					url.append("&train.userName="+encodeParam(mConfig.getUmengUser().getMediname()));
					url.append("&train.userId="+encodeParam(mConfig.getUmengUser().getUserId()));
				}else{
					url.append("&train.userName="+encodeParam("医信通网友"));
				}
					
				String queryResult = HttpUtil.queryStringForPost(url.toString());
				if (queryResult != null) {
					// The response is only parsed, to check that it is valid JSON. A parse failure
					// falls into the catch and is reported as a failure.
					new JSONObject(queryResult);					
					
				}else {					
					// A null response is reported through CheckNetwork as a connection timeout
					// before the call fails.
					CheckNetwork.checkConnectionTimeout(activity);					
					result=-1;
				}
				
			} catch (Exception e) {
				Log.e("test", "e.getMessage():" + e.getMessage());				
				result=-1;
			}
			// Returns 0 on success and -1 on failure.
			return result;
		}

		/**
		 * String.valueOf turns null into the text "null", so unset fields are still sent, e.g. a
		 * null crowd gives "train.crowd=null".
		 */
		private static String encodeParam(Object value) throws UnsupportedEncodingException {
			return URLEncoder.encode(String.valueOf(value), "UTF-8");
		}
		
        /**
         * Shows the static message text in a dialog whose single confirm button only cancels it.
         */
        public static void showHintDialog(Activity activity){
				
        	Dialog dialog =new CustomDialog.Builder(activity).setMessage(message)
        	.setPositiveButton("确定",new DialogInterface.OnClickListener() {
				
				@Override
				public void onClick(DialogInterface dialog, int whichButton) {
					dialog.cancel();
					}
				}).create();
			dialog.show();
			
        }
         /**
          * 显示 我的培训问题	
          */
     public static void showMyQuestion(Activity activity){
		Config mConfig = (Config) activity.getApplicationContext();
		// The returned user is discarded, so the list opens and the login prompt toast shows
		// whether or not a user is logged in.
		mConfig.getUmengUser();
		Intent intent = new Intent(activity, MyTrainQuestionList.class);
		intent.putExtra("tag", 1);
		activity.startActivity(intent);
		DataCheckUtil.showToast(R.string.login_myquestion_prompt, activity);//提示用户登录 							
				
     }
        /**
         * Fixed hint text for showHintDialog; as a static field it is set when the class loads,
         * before any call can use it.
         */
        private static String message ="        您的问题很可能已经有现成的专业答案，请先用您的问题进行搜索，"+
		"如果搜索不到满意的答案，建议您再将其作为新问题独立提交。"+"\n\n"+
		"        医信通具有强大的问题应答功能，"+
		"对于常见病、多发病、重大疾病、大众保健等可能涉及的问题已经内置了数以万计由一线专家提供的正式答案，"+
		"通过人群、主要病种和临床科室分类搜索或组合搜索可以快速精准地找到相关问题的答案。"+
		"您还可以优先关注当前热门的话题及系统推荐的话题，从而快速获得最有价值的资讯。"+"\n\n"+
		"        为便于查询和管理自己提交的问题，请注册为医信通用户并在登陆状态下提交新问题。";
}
