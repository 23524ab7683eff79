/*
 * Builds the row view for one node in a tree of vehicles and groups, taking its data from a
 * CarOrganizationResult.ChildrenBean. Nodes of type "Group" get a folder-style icon that toggle
 * swaps between open and closed, while every other node gets a fixed vehicle icon. createNodeView
 * must run before toggle, since toggle reads the node data and the image view that createNodeView
 * stores.
 */
package com.veltatro.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.veltatro.entity.CarOrganizationResult;
import com.veltatro.main.R;
import com.unnamed.b.atv.model.TreeNode;

public class TreeItemHolder extends TreeNode.BaseNodeViewHolder<CarOrganizationResult.ChildrenBean> {
    private TextView tvName;
    private ImageView ivImage;
    private CarOrganizationResult.ChildrenBean children;

    public TreeItemHolder(Context context) {
        super(context);
    }

    @Override
    public View createNodeView(TreeNode node, CarOrganizationResult.ChildrenBean children) {
        final View view = LayoutInflater.from(context).inflate(R.layout.item_tree_car, null);
        this.children = children;
        ivImage = view.findViewById(R.id.iv_image);
        tvName = view.findViewById(R.id.tv_name);
        if ("Group".equals(children.getType())) {
            ivImage.setImageResource(R.drawable.icon_tree_close);
            // A non-empty remark is appended straight after the name with no separator, so text
            // "Bus 1" and remark "(3)" give "Bus 1(3)".
            tvName.setText(children.getText() + (TextUtils.isEmpty(children.getRemark()) ? "" : children.getRemark()));
        } else {
            ivImage.setImageResource(R.drawable.overbus);
            tvName.setText(children.getText() + (TextUtils.isEmpty(children.getRemark()) ? "" : children.getRemark()));
        }
        return view;
    }

    @Override
    public View getView() {
        return super.getView();
    }

    @Override
    public void toggle(boolean active) {
        // 只有分组节点切换展开/收起图标
        if ("Group".equals(children.getType())) {
            ivImage.setImageResource(active ? R.drawable.icon_tree_open : R.drawable.icon_tree_close);
        }

    }
}
