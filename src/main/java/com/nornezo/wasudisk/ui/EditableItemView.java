/*
 * Wraps one inflated list-row layout in a FrameLayout and hands its icons, texts and check button
 * out as public fields for callers to fill. Edit mode shows or hides the check button, and the
 * checked flag swaps its image. Detail visibility hides the size and date and re-lays the name
 * text. The name's inflated layout params are kept so that showing the details again restores
 * them.
 */
package com.nornezo.wasudisk.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nornezo.wasudisk.R;

/**
 * 可编辑的列表项，文件名，文件大小，文件修改日期合并到一个视图内。
 * 
 */
public final class EditableItemView extends FrameLayout
{
   private LayoutInflater inflater = null;

   /**
    * The three Boolean flags start null: getChecked returns null before any setChecked, and
    * passing null to a setter fails when the if statement unboxes it.
    */
   private Boolean editMode;

   private Boolean detailVisible;

   public ImageView icon = null;
   public ImageView downloadIcon = null;
   
   public ImageView statusIcon = null;

   public TextView nameText = null;

   public TextView sizeText = null;

   public TextView dateText = null;

   private RelativeLayout.LayoutParams itemLayoutParams;

   private Boolean checked;

   public ImageButton checkButton = null;

   /**
    * 构造方法
    * 
    * @param context
    */
   public EditableItemView( Context context )
   {
      // 调用父类(FrameLayout)构造函数
      super( context );
      this.setBackgroundResource( R.anim.menu_bg );
      // 得到Inflater以绑定工程中包含的组件视图
      this.inflater = (LayoutInflater) context.getSystemService( Context.LAYOUT_INFLATER_SERVICE );
      // 绑定组件
      View itemView = this.inflater.inflate( R.layout.filelist_eidtable_item, null );
      // 将自己添加到Contaner里面
      this.addView( itemView );
      // 得到的component
      this.downloadIcon = (ImageView) itemView.findViewById( R.id.downImage );
      this.icon = (ImageView) itemView.findViewById( R.id.imageView1 );
      this.statusIcon = (ImageView) itemView.findViewById( R.id.imageView2 );
      this.nameText = (TextView) itemView.findViewById( R.id.textView1 );
      this.sizeText = (TextView) itemView.findViewById( R.id.textView2 );
      this.dateText = (TextView) itemView.findViewById( R.id.textView3 );
      this.checkButton = (ImageButton) itemView.findViewById( R.id.imageButton1 );
      // getLayoutParams()
      this.itemLayoutParams = (RelativeLayout.LayoutParams) this.nameText.getLayoutParams();
   }

   public final Boolean getChecked()
   {
      return this.checked;
   }

   public final void setEditMode( Boolean editMode )
   {
      this.editMode = editMode;
      if ( this.editMode )
      {
         this.checkButton.setVisibility( View.VISIBLE );
      } else
         this.checkButton.setVisibility( View.INVISIBLE );
   }

   public final void setDetailVisible( Boolean detailVisible )
   {
      this.detailVisible = detailVisible;
      if ( this.detailVisible )
      {
         this.sizeText.setVisibility( View.VISIBLE );
         this.dateText.setVisibility( View.VISIBLE );
         this.nameText.setLayoutParams( this.itemLayoutParams );
      } else
      {
         this.sizeText.setVisibility( View.GONE );
         this.dateText.setVisibility( View.GONE );
         // With size and date GONE, the name wraps its content and spans ItemContainer's height,
         // placed to its right.
         RelativeLayout.LayoutParams p = new RelativeLayout.LayoutParams(
               ViewGroup.LayoutParams.WRAP_CONTENT,
               ViewGroup.LayoutParams.WRAP_CONTENT );
         p.addRule( RelativeLayout.ALIGN_TOP, R.id.ItemContainer );
         p.addRule( RelativeLayout.ALIGN_BOTTOM, R.id.ItemContainer );
         p.addRule( RelativeLayout.RIGHT_OF, R.id.ItemContainer );
         this.nameText.setLayoutParams( p );
      }
   }

   /**
    * 设置编辑项目选中状态
    * 
    * @param check
    */
   public final void setChecked( Boolean check )
   {
      this.checked = check;
      if ( this.checked )
         this.checkButton.setImageResource( R.drawable.contact_checked );
      else
         this.checkButton.setImageResource( R.drawable.contact_unchecked );
   }
}
