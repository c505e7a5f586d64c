/*
 * Fills list rows from a list of DataItem, using a layout inflated once per new row and a
 * ViewHolder kept in the view tag to reuse rows. Each row shows a title and a description, plus a
 * checkbox that reads and writes one shared option on the DMAOptionUI2ConfigActivity companion. An
 * item with a non-empty subDescription also gets an arrow icon that shows or hides an extra text
 * line. Reused rows keep their old state, so getView resets the checkbox, the listeners and the
 * folded state on every bind.
 */
package com.torrora.android.sdk.dma

import android.content.Context
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.CheckBox
import android.widget.CompoundButton
import android.widget.ImageView
import android.widget.TextView
import com.account.verify.DataItem
import com.torrora.android.sdk.R
import java.util.ArrayList

internal class OptionListAdapter(private val context: Context, data: ArrayList<DataItem>) :
    BaseAdapter() {
    private val dataSource = data
    /**
     * Set once in the init block from the application context's layout inflater service.
     */
    private val inflater: LayoutInflater


    override fun getCount(): Int = dataSource.size; //返回数据项数

    override fun getItem(position: Int): Any = dataSource[position]; //返回数据项

    override fun getItemId(position: Int): Long = position.toLong(); //返回数据项id

    override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View {
        //   使用自定义的list_item的布局来显示
        var convertView: View? = convertView
        val holder: ViewHolder
        // A null convertView means a new row: inflate it, find its children once and store them in
        // the tag. A recycled row takes its holder back from the tag.
        if (convertView == null) {
            // attachToRoot is false because the list adds the returned view itself.
            convertView = inflater.inflate(R.layout.hw_dma_option_list_item, parent, false)
            holder = ViewHolder()
            holder.setTitle(convertView!!.findViewById<View>(R.id.tv_title) as TextView)
            holder.setDescription(convertView.findViewById<View>(R.id.tv_desc) as TextView)
            holder.setExtraDescription(convertView.findViewById<View>(R.id.tv_desc2) as TextView)
            holder.setMoreIcon(convertView.findViewById<View>(R.id.iv_more) as ImageView)
            holder.setCheckBox(convertView.findViewById<View>(R.id.cb_option) as CheckBox)
            convertView.tag = holder
        } else {
            holder = convertView.getTag() as ViewHolder
        }
        //设置list_item组件的显示数据
        val dataItem = getItem(position) as DataItem
        holder.getTitle()?.setText(dataItem.title)
        holder.getDescription()?.setText(dataItem.description)
        // Every row reads the same shared value, so when they bind, all checkboxes show checked if
        // it is 1 and unchecked otherwise.
        holder.getCheckBox()?.setChecked(
            DMAOptionUI2ConfigActivity.Companion.getDmaOption() == 1
        )
        // Replaces the listener left by the row's previous item. Any row's checkbox then writes
        // the one shared option.
        holder.getCheckBox()?.setOnCheckedChangeListener(object : CompoundButton.OnCheckedChangeListener {
            override fun onCheckedChanged(buttonView: CompoundButton, isChecked: Boolean) {
                onOptionChecked(buttonView, isChecked)
            }
        })

        // TextUtils.isEmpty is true for null and for "", so in both cases the row shows no arrow
        // and no extra line.
        if (TextUtils.isEmpty(dataItem.subDescription)) {
            holder.getMoreIcon()?.setVisibility(View.GONE)
            holder.getExtraDescription()?.setVisibility(View.GONE)
        } else {
            holder.getMoreIcon()?.setVisibility(View.VISIBLE)
            // A recycled row may come expanded from another item: it starts folded.
            holder.getMoreIcon()?.setImageResource(R.drawable.dma_arrow_down)
            holder.getExtraDescription()?.setVisibility(View.GONE)
            // The click handler captures this bind's holder and item. When the row is bound again,
            // a new handler replaces it.
            holder.getMoreIcon()?.setOnClickListener(object : View.OnClickListener {
                override fun onClick(view: View) {
                    toggleDescription(holder, dataItem, view)
                }
            })
        }
        return convertView
    }

    private fun onOptionChecked(buttonView: CompoundButton, isChecked: Boolean) {
        // A checked box stores 1 and an unchecked one stores 0, the same value that getView
        // compares against 1.
        DMAOptionUI2ConfigActivity.Companion.setDmaOption(if (isChecked) 1 else 0)
    }

    /**
     * If the extra line is missing or not visible, the text is set, the line is shown and the
     * arrow points up. Otherwise the line is hidden and the arrow points down. The text is only
     * written when the line opens.
     */
    private fun toggleDescription(holder: ViewHolder, dataItem: DataItem, view: View) {
        if (holder.getExtraDescription() == null || holder.getExtraDescription()!!
                .getVisibility() != View.VISIBLE
        ) {
            holder.getExtraDescription()?.setVisibility(View.VISIBLE)
            holder.getExtraDescription()?.setText(dataItem.subDescription)
            holder.getMoreIcon()?.setImageResource(R.drawable.dma_arrow_up)
        } else {
            holder.getExtraDescription()?.setVisibility(View.GONE)
            holder.getMoreIcon()?.setImageResource(R.drawable.dma_arrow_down)
        }
    }

    //list_item的视图组件容器
    private class ViewHolder {
        /**
         * Each field holds a child of one inflated row. It is filled when the row is created and
         * read on every later bind.
         */
        private var titleView: TextView? = null
        private var descriptionView: TextView? = null
        private var extraDescriptionView: TextView? = null
        private var moreIcon: ImageView? = null
        private var checkBox: CheckBox? = null

        fun getTitle(): TextView? {
            return titleView
        }

        fun setTitle(titleView: TextView?) {
            this.titleView = titleView
        }

        fun getDescription(): TextView? {
            return descriptionView
        }

        fun setDescription(descriptionView: TextView?) {
            this.descriptionView = descriptionView
        }

        fun getExtraDescription(): TextView? {
            return extraDescriptionView
        }

        fun setExtraDescription(extraDescriptionView: TextView?) {
            this.extraDescriptionView = extraDescriptionView
        }

        fun getMoreIcon(): ImageView? {
            return moreIcon
        }

        fun setMoreIcon(moreIcon: ImageView?) {
            this.moreIcon = moreIcon
        }

        fun getCheckBox(): CheckBox? {
            return checkBox
        }

        fun setCheckBox(checkBox: CheckBox?) {
            this.checkBox = checkBox
        }
    }

    /**
     * Runs after the property declarations, so inflater is ready before any getView call.
     */
    init {
        // 获取布局解析器
        inflater = context.getApplicationContext()
            .getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        inflater.context
    }
}
