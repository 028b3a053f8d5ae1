/*
 * Backs the three-row account-binding list on the settings screen, with one row each for mobile,
 * email and cloud account. requestUserInfo starts a user-info request and names this adapter as
 * its listener. onResponse first forwards every result to the activity. On a successful user-info
 * reply it stores the three values, marks the info as loaded, copies the values into the shared
 * UserSession and any stored local account, and redraws. onError forwards errors, except those for
 * uploadLog, shows a toast, rechecks the network and redraws. getView makes a row clickable only
 * when its value is loaded and null, and clicks go through BindItemClickListener.
 */
package com.nornezo.wasudisk.act;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.cloud.api.callback.Command;
import com.cloud.api.callback.DiskService;
import com.cloud.api.callback.Property;
import com.cloud.api.callback.ResponseListener;
import com.cloud.response.DiskApi;
import com.cloud.response.IdMessage;
import com.cloud.response.UserDetail;
import com.app.util.UserSession;
import com.nornezo.wasudisk.R;
import com.nornezo.wasudisk.callback.Logger;
import com.nornezo.wasudisk.database.AccountDatabase;
import com.nornezo.wasudisk.database.AccountInfo;

//账号绑定的适配器
final class AccountBindAdapter extends BaseAdapter implements ResponseListener {

	// 右侧显示绑定信息的文本
	private TextView rightText;
	private LayoutInflater inflater = null;
	// 是否已加载绑定信息
	private boolean infoLoaded = false;

	/**
	 * One shared listener serves every unbound row, and it tells rows apart by the Integer tag
	 * that getView sets.
	 */
	View.OnClickListener itemClickListener = new BindItemClickListener(this);
	/**
	 * Package-private because BindItemClickListener uses it to start the bind screens and to
	 * finish the activity.
	 */
	SettingAct activity;

	// 分别存放用户的手机号、email以及云账号
	private String mobile;
	private String email;
	private String wsuser;

	/**
	 * Starts with all three values null and infoLoaded false, so every row shows a loading or
	 * network hint until a user-info reply succeeds.
	 */
	public AccountBindAdapter(final SettingAct activity) {
		this.inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.activity = activity;

		mobile = null;
		email = null;
		wsuser = null;

	}

	// 定义请求用户信息的函数
	public final void requestUserInfo() {

		// This adapter is passed in as the handler, so results arrive in onResponse and
		// onError.
		DiskService diskAPI = new DiskApi();
		diskAPI.addListener(this);
		diskAPI.obtainUserInfo();

	}

	// 响应请求的函数
	@Override
	public final void onResponse(final Property response, final Command command) {

		// The activity sees every response, failed or not, before this adapter handles it.
		activity.onResponse(response, command);

		// A failed response leaves the stored values and infoLoaded as they were, so the rows keep
		// their current hints.
		if (response.isFailed())
			return;

		// Only the user-info command changes binding state; any other command is forwarded above
		// and then ignored here.
		if (command == Command.userInfo_wasu) {

			final UserDetail detail = (UserDetail) response;

			this.wsuser = detail.hsLoginName;
			this.mobile = detail.mobile;
			this.email = detail.email;
			// 记录输出的信息
			Logger.debug("load example user info", this.wsuser + "," + this.mobile + "," + this.email);
			// Once this is true, a null field means that item is not bound, and getView makes its
			// row clickable.
			this.infoLoaded = true;

			// The session also gets hsOpenId, which this adapter does not keep for itself.
			UserSession.getInstance().mobile = detail.mobile;
			UserSession.getInstance().hsLoginName = detail.hsLoginName;
			UserSession.getInstance().email = detail.email;
			UserSession.getInstance().hsOpenId = detail.hsOpenId;
			// The stored account is updated only if one exists; with none saved, only memory and
			// the session change.
			final AccountInfo localAccount = AccountDatabase.getInstance(activity).loadAccount();

			final AccountDatabase dbHelper = AccountDatabase.getInstance(activity);

			if (localAccount != null && detail != null) {
				localAccount.mobile = detail.mobile;
				localAccount.hsLoginName = detail.hsLoginName;
				localAccount.email = detail.email;
				localAccount.hsOpenId = detail.hsOpenId;
				dbHelper.saveAccount(localAccount);
			}

			// Redraws all three rows with the new values.
			this.notifyDataSetChanged();

		}

	}

	// 请求出错的处理函数
	@Override
	public final void onError(final IdMessage response, final Command command) {

		// Errors for uploadLog are dropped without forwarding, toast or redraw.
		if (command == Command.uploadLog)
			return;
		activity.onError(response, command);
		final String error = activity.getResources().getString(R.string.network_error);
		final Toast toast = Toast.makeText(activity, error, Toast.LENGTH_SHORT);
		toast.show();
		// Runs before the redraw below, so the rows are drawn after this check.
		activity.checkNetworkState();
		// Redraws so rows that are not yet bound switch between the loading and network hints
		// using SettingAct.networkAvailable.
		this.notifyDataSetChanged();

	}

	@Override
	public int getCount() {
		// The row count is fixed: 0 is mobile, 1 is email and 2 is cloud account, and
		// BindItemClickListener uses the same indices.
		return 3;
	}

	@Override
	public Object getItem(final int position) {
		// Rows have no backing objects, so the position serves as both the item and its id.
		return position;
	}

	@Override
	public long getItemId(final int position) {
		return position;
	}

	@Override
	public View getView(final int position, final View convertView, final ViewGroup parent) {

		View itemView = convertView;
		if (itemView == null) {
			// A recycled view is reused as it is; every branch below resets text, arrow visibility
			// and click listener, so nothing carries over from an earlier row.
			itemView = inflater.inflate(R.layout.list_item_3, null);
		}

		final TextView titleText = (TextView) itemView.findViewById(R.id.textView1);
		// This field is overwritten on each call, so after a redraw it refers to the last row
		// built.
		rightText = (TextView) itemView.findViewById(R.id.rightText);
		final ImageView arrowRightImage = (ImageView) itemView.findViewById(R.id.rightImage);

		arrowRightImage.setImageResource(R.drawable.bt_allow);

		// Each row has three states: a loading hint while the info is missing and the network is
		// up, a check-network hint while it is missing and offline, and otherwise the bound value
		// or an empty clickable row.
		if (position == 0) {
			titleText.setText(R.string.s_bind_m);

			// While loading, the arrow is hidden and clicks are cleared, so no bind screen opens
			// before the binding is known.
			if (!this.infoLoaded && SettingAct.networkAvailable) {

				rightText.setText("正在获取绑定信息");
				arrowRightImage.setVisibility(View.GONE);
				itemView.setOnClickListener(null);

			} else if (!this.infoLoaded && !SettingAct.networkAvailable) {
				rightText.setText("请检查网络");
				arrowRightImage.setVisibility(View.GONE);
				itemView.setOnClickListener(null);
			} else {

				if (this.mobile != null) {
					// A bound value is shown shortened by SettingAct.ellipsize, and the row
					// accepts no clicks, so binding again is not offered.
					rightText.setText(SettingAct.ellipsize(this.mobile));
					arrowRightImage.setVisibility(View.GONE);
					itemView.setOnClickListener(null);
				} else {
					rightText.setText("");
					arrowRightImage.setVisibility(View.VISIBLE);
					// When not bound, the arrow is shown and the shared listener opens the mobile
					// bind screen for tag 0.
					itemView.setOnClickListener(itemClickListener);
				}
			}

		} else if (position == 1) {

			// Same three states as row 0, based on email.
			titleText.setText(R.string.s_bind_e);

			if (!this.infoLoaded && SettingAct.networkAvailable) {

				rightText.setText("正在获取绑定信息");
				arrowRightImage.setVisibility(View.GONE);
				itemView.setOnClickListener(null);

			} else if (!this.infoLoaded && !SettingAct.networkAvailable) {

				rightText.setText("请检查网络");
				arrowRightImage.setVisibility(View.GONE);
				itemView.setOnClickListener(null);

			} else {

				if (this.email != null) {
					rightText.setText(SettingAct.ellipsize(this.email));
					arrowRightImage.setVisibility(View.GONE);
					itemView.setOnClickListener(null);
				} else {
					rightText.setText("");
					arrowRightImage.setVisibility(View.VISIBLE);
					itemView.setOnClickListener(itemClickListener);
				}
			}

		} else if (position == 2) {

			// Same three states as row 0, based on the cloud login name.
			titleText.setText(R.string.s_bind_c);

			if (!this.infoLoaded && SettingAct.networkAvailable) {

				rightText.setText("正在获取绑定信息");
				arrowRightImage.setVisibility(View.GONE);
				itemView.setOnClickListener(null);

			} else if (!this.infoLoaded && !SettingAct.networkAvailable) {

				rightText.setText("请检查网络");
				arrowRightImage.setVisibility(View.GONE);
				itemView.setOnClickListener(null);

			} else {

				if (this.wsuser != null) {
					rightText.setText(SettingAct.ellipsize(this.wsuser));
					arrowRightImage.setVisibility(View.GONE);
					itemView.setOnClickListener(null);
				} else {
					rightText.setText("");
					arrowRightImage.setVisibility(View.VISIBLE);
					itemView.setOnClickListener(itemClickListener);
				}
			}
		}

		// The row index travels in the tag; BindItemClickListener unboxes it to choose the bind
		// screen.
		itemView.setTag(Integer.valueOf(position));

		return itemView;

	}
}
