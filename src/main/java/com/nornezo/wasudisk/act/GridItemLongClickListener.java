/*
 * Turns a long press on a grid cell into an action menu. It reads the FileEntry from the cell's
 * ItemTag and picks one of five fixed label arrays. It shows that array in an AlertDialog whose
 * choices go to a GridItemMenuClickListener built for the same entry. The labels come from the
 * owner activity's resources. The position of each label in the array is what
 * GridItemMenuClickListener decodes.
 */
package com.nornezo.wasudisk.act;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;

import com.cloud.response.FileEntry;
import com.app.util.AppConfig;
import com.nornezo.wasudisk.R;

/**
 * Long-press handler for a thumbnail grid item. It builds a menu whose entries depend on TV
 * support, whether the item is at the root, and whether it is a directory.
 */
final class GridItemLongClickListener implements View.OnLongClickListener {
	final ThumbnailGridAdapter outer;// 外部类实例

	GridItemLongClickListener(ThumbnailGridAdapter adapter) {
		super();
		this.outer = adapter;
	}

	@Override
	public final boolean onLongClick(View view) {
		// The view's tag must be an ItemTag. Any other tag fails the cast.
		final FileEntry entry = ((ItemTag) view.getTag()).item;
		// The dialog is built on owner, so it is shown in that activity's window.
		AlertDialog.Builder builder = new AlertDialog.Builder(
				this.outer.owner);
		// parentId must be non-null, since it is dereferenced below. directory must also be
		// non-null whenever parentId is not "0", because it is unboxed for those entries.
		builder.setTitle(entry.name);
		// The entry order must match the index checks in GridItemMenuClickListener. Items whose
		// parentId is "0" get only the open entry. With TV support, s_tv_c is put first and every
		// other entry moves down one place.
		CharSequence[] items = (!AppConfig.isWasu) ? (!entry.parentId
				.equals("0") ? (entry.directory.booleanValue() ? new CharSequence[] {
						this.outer.owner.getResources().getString(
								R.string.m_open),
						this.outer.owner.getResources().getString(
								R.string.m_rename),
						this.outer.owner.getResources().getString(
								R.string.m_delete) }
						: new CharSequence[] {
								this.outer.owner.getResources().getString(
										R.string.m_open),
								this.outer.owner.getResources().getString(
										R.string.m_download),
								this.outer.owner.getResources().getString(
										R.string.m_rename),
								this.outer.owner.getResources().getString(
										R.string.m_delete) })
						: new CharSequence[] { this.outer.owner
								.getResources().getString(R.string.m_open) })
				: (!entry.parentId.equals("0") ? (entry.directory
						.booleanValue() ? new CharSequence[] {
						this.outer.owner.getResources().getString(
								R.string.s_tv_c),
						this.outer.owner.getResources().getString(
								R.string.m_open),
						this.outer.owner.getResources().getString(
								R.string.m_rename),
						this.outer.owner.getResources().getString(
								R.string.m_delete) }
						: new CharSequence[] {
								this.outer.owner.getResources().getString(
										R.string.s_tv_c),
								this.outer.owner.getResources().getString(
										R.string.m_open),
								this.outer.owner.getResources().getString(
										R.string.m_download),
								this.outer.owner.getResources().getString(
										R.string.m_rename),
								this.outer.owner.getResources().getString(
										R.string.m_delete) })
						: new CharSequence[] { this.outer.owner
								.getResources().getString(R.string.m_open) });
		// Example: a file outside the root with isWasu true gets s_tv_c, m_open, m_download,
		// m_rename and m_delete at positions 0 to 4. A folder drops m_download, so m_rename is 2
		// and m_delete is 3. The listener receives that position.
		DialogInterface.OnClickListener menuListener = new GridItemMenuClickListener(
				this, entry);
		builder.setItems(items, menuListener);
		AlertDialog dialog = builder.create();
		// Touching outside the dialog closes it without a choice.
		dialog.setCanceledOnTouchOutside(true);
		dialog.show();
		// Consumed, so lifting the finger does not also tap the cell.
		return true;
	}
}
