/*
 * Settings screen made of five sections, each a title bar with its own click listener over a
 * ListView with its own adapter. BaseAct's hooks split the setup: initViews sets the title-less
 * layout, loadData looks up the views, bindListeners attaches the title listeners and the
 * change-account button, and setupContent creates the adapters and starts the disk-info and
 * user-info loads. Errors from log uploads stop here; every other error goes to BaseAct.
 */
package com.nornezo.wasudisk.act;

import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.cloud.response.IdMessage;
import com.cloud.api.callback.Command;
import com.cloud.api.callback.Property;
import com.nornezo.wasudisk.R;

public class SettingAct extends BaseAct {

	// models-----------------------------------------------//
	private SettingInfoAdapter accountAdapter;
	private SettingOptionsAdapter settingAdapter;
	private VersionInfoAdapter aboutAdapter;
	private AccountBindAdapter bindAdapter;
	private MailboxSettingAdapter contactAdapter;

	// controls---------------------------------------------------//
	ListView accountList, setList, bindList, aboutList, contactList;
	private LinearLayout accountTitle, setTitle, aboutTitle, bindTitle, contactTitle;
	private Button changeAccountButton;

	/**
	 * 省略文件名
	 */
	public static String ellipsize(String text) {

		// Null becomes an empty string. Text over 18 chars is cut to its first 15 plus "...", so a
		// 20-char name becomes 18 chars, while an 18-char name stays whole.
		String result = text;
		if (result == null) {
			result = "";
		} else {
			if (result.length() > 18) {
				result = result.substring(0, 15);
				result += "...";
			}
		}
		return result;

	}

	@Override
	protected final BaseAct obtainActInstance() {
		
		return this;
	}

	@Override
	public final void onResponse(Property property, Command command) {
		super.onResponse(property, command);

	}

	@Override
	public final void onError(IdMessage idMessage, Command command) {

		// Errors of uploadLog end here unreported; all other commands get BaseAct's default error
		// handling.
		if (command != Command.uploadLog) {
			super.onError(idMessage, command);
		}
	}

	@Override
	protected final void initViews() {
		
		// requestWindowFeature must come before setContentView, since Android refuses window
		// features once content has been added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.setting_act);

	}

	@Override
	protected final void loadData() {
		
		// These lookups must run before bindListeners and setupContent, which use the fields
		// without null checks.
		accountList = (ListView) findViewById(R.id.account_list);
		setList = (ListView) findViewById(R.id.set_list);
		bindList = (ListView) findViewById(R.id.bind_list);
		aboutList = (ListView) findViewById(R.id.about_list);
		contactList = (ListView) findViewById(R.id.contact_list);
		changeAccountButton = (Button) findViewById(R.id.btn_change_account);

		accountTitle = (LinearLayout) findViewById(R.id.account_title);
		setTitle = (LinearLayout) findViewById(R.id.set_title);
		aboutTitle = (LinearLayout) findViewById(R.id.about_title);
		bindTitle = (LinearLayout) findViewById(R.id.bind_title);
		contactTitle = (LinearLayout) findViewById(R.id.contact_title);
	}

	@Override
	protected final void bindListeners() {
		
		accountTitle.setOnClickListener(new ToggleAccountListListener(this));
		setTitle.setOnClickListener(new ToggleSetListListener(this));
		aboutTitle.setOnClickListener(new ToggleAboutListListener(this));
		bindTitle.setOnClickListener(new ToggleBindListListener(this));
		contactTitle.setOnClickListener(new ToggleContactListListener(this));
		changeAccountButton.setOnClickListener(new ChangeAccountClickListener(
				this));
	}

	@Override
	protected final void setupContent() {

		accountAdapter = new SettingInfoAdapter(this);
		settingAdapter = new SettingOptionsAdapter(this);
		aboutAdapter = new VersionInfoAdapter(this);
		bindAdapter = new AccountBindAdapter(this);
		contactAdapter = new MailboxSettingAdapter(this);

		accountList.setAdapter(accountAdapter);
		setList.setAdapter(settingAdapter);
		aboutList.setAdapter(aboutAdapter);
		bindList.setAdapter(bindAdapter);
		contactList.setAdapter(contactAdapter);

		// Only the account and binding adapters are told to load here; the other three get nothing
		// beyond their constructor.
		accountAdapter.loadDiskInfo();
		bindAdapter.requestUserInfo();

	}

}
