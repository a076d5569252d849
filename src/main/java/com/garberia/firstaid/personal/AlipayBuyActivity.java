/*
 * Plan names and prices come from two resource arrays that share indexes. Tapping a plan stores
 * its position and fills the order form. Submit builds the order id and info and hands them to
 * AlipayPay with the handler and the PAY code. On a PAID result, the handler extracts the order id
 * and runs saveAndReportOrder on a background thread, which stores, reports and possibly deletes
 * the order, then posts REPORTED. REPORTED shows a toast and closes the screen.
 */
package com.garberia.firstaid.personal;

import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.alipay.android.app.AlipayPay;
import com.garberia.firstaid.R;
import com.garberia.firstaid.Toolbar;
import com.garberia.firstaid.firstaidmain.dao.DBHelper;
import com.garberia.firstaid.firstaidmain.dao.SetData;
import com.garberia.firstaid.util.DataCheckUtil;
import com.garberia.firstaid.util.MyThread;
import com.garberia.firstaid.util.SettingUtil;
import com.garberia.firstaid.util.Utility;
import com.garberia.firstaid.util.myactivity.MyActivity;

/**
 * 购买服务套餐：选择套餐，支付宝支付；已支付的订单记入person_order，并用PayYMOrder向服务器确认，确认成功后删除该记录
 * （未确认的由个人中心下次补报）。订单号"YM套餐序号-用户id-时间"告诉服务器所买的套餐。
 */
public class AlipayBuyActivity extends MyActivity implements AdapterView.OnItemClickListener {
	/**
	 * PAY carries the payment result string back to the handler; REPORTED signals that the
	 * background report has finished.
	 */
	private static final int PAY = 1;
	private static final int REPORTED = 2;
	private ListView listViewAlipay;
	private LinearLayout trForm;
	private TextView alipay_type, unit_price, pay_type, total_prices;
	private Button submit_pay;
	/**
	 * The list rows come from prodNames and prices are read at the same index, so prodPrices needs
	 * at least as many entries as prodNames.
	 */
	private String[] prodNames;
	private String[] prodPrices;
	/**
	 * Stays -1 until a plan is tapped; submit is ignored while it is negative.
	 */
	private int position = -1;
	private Handler handler;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitle("购买服务");
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.user_alipay);
		Toolbar.init(this);
		prodNames = getResources().getStringArray(R.array.user_arraytext8);
		prodPrices = getResources().getStringArray(R.array.user_arraytext11);
		loadView();
		initHandler();
	}

	private void loadView() {
		listViewAlipay = (ListView) findViewById(R.id.listViewAlipay);
		trForm = (LinearLayout) findViewById(R.id.trForm);
		alipay_type = (TextView) findViewById(R.id.alipay_type);
		unit_price = (TextView) findViewById(R.id.unit_price);
		pay_type = (TextView) findViewById(R.id.pay_type);
		total_prices = (TextView) findViewById(R.id.total_prices);
		submit_pay = (Button) findViewById(R.id.submit_pay);
		submit_pay.setOnClickListener(this);
		listViewAlipay.setAdapter(new MyUserAdapter(prodNames, this, MyUserAdapter.LISTVIEWUP1));
		new Utility().setListViewHeightBasedOnChildren(listViewAlipay);
		listViewAlipay.setOnItemClickListener(this);
	}

	private void initHandler() {
		handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case PAY:
					String ret = (String) msg.obj;
					Log.v("test", "AlipayPay_ret:" + ret);
					// Only a result that starts with the PAID status counts as a payment; any
					// other result shows the incomplete toast.
					if (ret.startsWith("resultStatus={" + AlipayPay.PAID + "}")) {
						// "out_trade_no=" is 13 characters long, so the substring starts at the
						// order id and ends before "&subject". For example,
						// "...out_trade_no=YM2-15-123&subject=..." yields "YM2-15-123".
						saveAndReportOrder(ret.substring(ret.indexOf("out_trade_no=") + 13, ret.indexOf("&subject")));
					} else {
						DataCheckUtil.showToast("支付未完成", activity);
					}
					break;
				case REPORTED:
					DataCheckUtil.showToast("支付成功，重新登录后可看到所购服务", activity);
					finish();
					break;
				}
			}
		};
	}

	/** 订单记入person_order，再向服务器确认 */
	private void saveAndReportOrder(final String orderId) {
		// The database work and the network call run off the main thread; only the final message
		// goes back through the handler.
		MyThread.startNewThread(new Runnable() {
			@Override
			public void run() {
				DBHelper dbHelper = new DBHelper(activity);
				dbHelper.createSimpleTable(SetData.PERSON_ORDER, new String[] { SetData.PERSON_ORDER_COLUMNNAMES[1] });
				// The order is stored before it is reported, so a failed report leaves the row for
				// the personal center to resend later.
				dbHelper.Insert(SetData.PERSON_ORDER, new String[] { SetData.PERSON_ORDER_COLUMNNAMES[1] }, new String[] { orderId });
				String result = UmengUserConvertUtil.PayYMOrder(SettingUtil.getUserId(activity), SettingUtil.getClientKey(activity), orderId);
				// The row is looked up again by order id to get its key, because the insert's row
				// id is not kept.
				Cursor cursor = dbHelper.find(SetData.PERSON_ORDER, SetData.PERSON_ORDER_COLUMNNAMES, SetData.PERSON_ORDER_COLUMNNAMES[1], (Object) orderId, null);
				// The row is removed only when PayYMOrder returned a reply, which happens only
				// when the server's ret is "0".
				if (!DataCheckUtil.isNull(result) && cursor != null && cursor.moveToFirst()) {
					dbHelper.delete(SetData.PERSON_ORDER, cursor.getInt(0));
				}
				if (cursor != null) {
					cursor.close();
				}
				dbHelper.close();
				// REPORTED is sent whether or not the server confirmed, so the user sees the same
				// toast in both cases.
				handler.sendEmptyMessage(REPORTED);
			}
		});
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		this.position = position;
		alipay_type.setText(prodNames[position]);
		unit_price.setText("￥" + prodPrices[position]);
		pay_type.setText("支付宝");
		total_prices.setText("￥" + prodPrices[position]);
		trForm.setVisibility(View.VISIBLE);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		// Submit does nothing until a plan has been chosen.
		if (v.getId() == R.id.submit_pay && position >= 0) {
			// The plan number is one-based: position 1 for user 15 at time 123 gives "YM2-15-123".
			String orderId = "YM" + (position + 1) + "-" + SettingUtil.getUserId(this) + "-" + System.currentTimeMillis();
			// The handler later cuts the order id out of the returned string between out_trade_no=
			// and &subject, so it relies on out_trade_no being followed directly by subject.
			String orderInfo = "out_trade_no=" + orderId + "&subject=" + prodNames[position] + "&total_fee=" + prodPrices[position];
			AlipayPay.pay(orderInfo, handler, PAY, this);
		}
	}
}
