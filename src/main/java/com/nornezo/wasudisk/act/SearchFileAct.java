/*
 * Search results screen for the "searchKey" extra. setupContent shows a title, attaches a
 * SearchResultAdapter and starts the search. The adapter and dialog listeners call the static
 * helpers and downloadEntry, deleteEntry and renameEntry. Each network action creates a DiskApi
 * with this activity as listener and shows loading. onResponse hides loading, saves finished
 * download tasks in TransferDbHelper, and reruns the search after a delete or rename so the list
 * reflects the change.
 */
package com.nornezo.wasudisk.act;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.cloud.api.callback.Command;
import com.cloud.api.callback.DiskService;
import com.cloud.api.callback.Property;
import com.cloud.response.DiskApi;
import com.cloud.response.EntryListResponse;
import com.cloud.response.FileEntry;
import com.cloud.response.IdMessage;
import com.cloud.response.DownloadTaskResponse;
import com.nornezo.wasudisk.R;
import com.nornezo.wasudisk.callback.StorageConfig;
import com.nornezo.wasudisk.transfer.TransferDbHelper;

import java.io.File;

public class SearchFileAct extends BaseAct {

  
  TextView titleView;// 搜索信息
  private ListView fileListView;// 数据列表
  String searchKey;// 搜索的条件
  /**
   * Also holds fileListResult, the current result list that openFileViewer passes to the viewer.
   */
  SearchResultAdapter adapter;// 搜索结果对象

  /** 在所在目录中打开选中的文件 **/
  static void openFileViewer(SearchFileAct act, FileEntry entry) {
    recordEvent("ean_file_view", "");
    // Only id (the entry's parentId) and name (its fullPath) are set on this parent entry. The
    // viewer also receives the selected entry, the whole result list and the search key.
    FileEntry parent = new FileEntry();
    parent.id = entry.parentId;
    parent.name = entry.fullPath;
    EntryListResponse list = act.adapter.fileListResult;
    Intent intent = new Intent(act, FileListViewerAct.class);
    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
    intent.putExtra("entity", parent);
    intent.putExtra("selected", entry);
    intent.putExtra("entityList", list);
    intent.putExtra("word", act.searchKey);
    act.startActivityForResult(intent, 5);
  }

  /** 弹出重命名输入框，默认填入不含扩展名的文件名 **/
  static void showRenameDialog(SearchFileAct act, FileEntry entry) {
    recordEvent("ean_rename_file", "");
    View view = LayoutInflater.from(act).inflate(R.layout.search_dialog, null);
    EditText input = (EditText) view.findViewById(R.id.searchText);
    input.setHint(R.string.rename_hint);
    // The extension is cut at the last dot: "report.final.pdf" shows "report.final", a name with
    // no dot shows unchanged, and ".hidden" shows empty. renameEntry adds fileExt back later.
    input.setText(entry.name.lastIndexOf(".") != -1 ? entry.name.substring(0,
        entry.name.lastIndexOf(".")) : entry.name);
    // All text is selected and focused so that typing replaces the proposed name.
    input.selectAll();
    input.requestFocus();
    AlertDialog.Builder builder = new AlertDialog.Builder(act);
    builder.setTitle(R.string.title_rename).setView(view)
        .setPositiveButton("确定", new RenameConfirmListener(act, view, entry))
        .setNegativeButton("取消", null);
    AlertDialog dialog = builder.create();
    dialog.setCanceledOnTouchOutside(true);
    dialog.show();
  }

  /** 打开设置页 **/
  static void openSetting(SearchFileAct act) {
    Intent intent = new Intent(act, SettingAct.class);
    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
    act.startActivity(intent);
  }

  @Override
  protected final BaseAct obtainActInstance() {
    return this;
  }

  @Override
  protected final void initViews() {
    requestWindowFeature(Window.FEATURE_NO_TITLE);
    setContentView(R.layout.search_file_act);
  }

  @Override
  protected final void loadData() {
    titleView = (TextView) findViewById(R.id.search_title);
    fileListView = (ListView) findViewById(R.id.file_list);
  }

  @Override
  protected final void bindListeners() {
  }

  @Override
  protected final void setupContent() {
    searchKey = getIntent().getStringExtra("searchKey");
    titleView.setText("搜索“" + searchKey + "”,共0个结果");
    adapter = new SearchResultAdapter(this);
    fileListView.setAdapter(adapter);
    adapter.startSearch(searchKey);
  }

  @Override
  public final void onResponse(Property result, Command action) {
    super.onResponse(result, action);
    // Loading is hidden for every reply, success or failure.
    this.hideLoading();
    if(result.isFailed()) {
      Toast.makeText(SearchFileAct.this,result.getMessage(),Toast.LENGTH_SHORT).show();
    } else if (action == Command.downloadTask) {
      DownloadTaskResponse task = (DownloadTaskResponse) result;
      // The value carried back is the cache path set as the tag in downloadEntry. It becomes the
      // task's local file path before the task is saved in the transfer database.
      task.filePath = (String) task.getValue();
      Toast.makeText(SearchFileAct.this,"\u51711\u4e2a\u6587\u4ef6\u52a0\u5165\u4e0b\u8f7d\u961f\u5217",Toast.LENGTH_SHORT).show();
      TransferDbHelper.getInstance(this).addDownload(task);
    } else if (action==Command.delete) {
      Toast.makeText(SearchFileAct.this,R.string.delete_success,Toast.LENGTH_SHORT).show();
      // The search is rerun rather than the list being edited locally.
      adapter.startSearch(searchKey);
    } else if (action==Command.rename) {
      Toast.makeText(SearchFileAct.this,R.string.rename_success,Toast.LENGTH_SHORT).show();
      adapter.startSearch(searchKey);
    }
  }

  @Override
  public final void onError(IdMessage error, Command action) {
    super.onError(error, action);
    // Errors from uploadLog requests stay silent; every other failure hides loading and shows the
    // generic network error.
    if(action != Command.uploadLog) {
      hideLoading();
      Toast.makeText(SearchFileAct.this,getResources().getString(R.string.network_error),Toast.LENGTH_SHORT).show();
    }
  }

  
  public final void downloadEntry(FileEntry item) {
    // A name that yields no usable file name drops the request before any loading indicator
    // appears.
    String fileName = localFileName(item.name);
    if (fileName == null) {
      return;
    }
    showLoading();
    DiskService full = new DiskApi();
    // This path comes back as the response value and is stored as the download's file path in
    // onResponse.
    full.setTag(StorageConfig.cacheDir + fileName);
    full.addListener(this);
    full.requestDownloadTask(item.id, buildExtSizeTag(item));
  }

  
  /** 取文件名的最后一段，使下载文件保存在缓存目录内 **/
  private static String localFileName(String name) {
    if (name == null) {
      return null;
    }
    // Backslashes become slashes so getName returns only the last segment whichever separator was
    // used: "docs\a/b.txt" gives "b.txt". An empty result, "." or ".." returns null, so the saved
    // file cannot resolve to the cache directory itself or its parent.
    String fileName = new File(name.replace('\\', '/')).getName();
    if (fileName.length() == 0 || ".".equals(fileName) || "..".equals(fileName)) {
      return null;
    }
    return fileName;
  }

  public final void deleteEntry(FileEntry entry) {
    showLoading();
    DiskService full = new DiskApi();
    full.setTag(entry);
    full.addListener(this);
    // Directories pass true as the second argument and files pass false; the third argument is
    // false for both.
    if (entry.directory) {
      full.delete(entry.id, true, false);
    }
    else {
      full.delete(entry.id, false, false);
    }
  }

  public final void renameEntry(FileEntry entry, String newName) {
    showLoading();
    DiskService full = new DiskApi();
    full.setTag(entry);
    full.addListener(this);
    if (entry.directory) {
      full.rename(entry.id, newName, true);
    }
    else {
      // Example: a file with fileExt "txt" renamed to "notes" is sent as "notes.txt"; directories
      // and files with no extension are sent exactly as typed.
      if (entry.fileExt == null || entry.fileExt.equals("")) {
        full.rename(entry.id, newName, false);
      }
      else {
        full.rename(entry.id, newName + "." + entry.fileExt, false);
      }
    }
  }

 
  // ///////////////////////////////////////////////
  @Override
  public boolean onCreateOptionsMenu(Menu menu) {
    // Item ids 4, 5 and 6 are the ones matched in onOptionsItemSelected.
    menu.add(1, 4, 3, getResources().getString(R.string.menu_search)).setIcon(
        R.drawable.bt_search);
    menu.add(1, 5, 4, getResources().getString(R.string.menu_transfer)).setIcon(
        R.drawable.bt_cs);
    menu.add(1, 6, 5, getResources().getString(R.string.menu_more)).setIcon(
        R.drawable.bt_more);
    return true;
  }

  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    switch (item.getItemId()) {
      case 4:
        showSearchDialog();
        break;
      case 5:
        openDownloadManager();
        break;
      case 6:
        // More opens a two-item list, setup and exit, and SearchMenuListener handles the click.
        CharSequence[] sequence = {getResources().getString(R.string.menu_setup),
            getResources().getString(R.string.menu_exit)};
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(R.string.menu_more).setItems(sequence,
            new SearchMenuListener(this));
        AlertDialog dialog = builder.create();
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();

        break;

      default:
        break;
    }
    return false;
  }
}
