/*
 * Holds one server reply with a result code, a message and the root of a tree whose nodes each
 * carry an id, display text, a type, a remark and child nodes. There are only getters over private
 * fields, so values can only arrive through reflection-based parsing whose JSON keys match these
 * capitalised names.
 */
package com.veltatro.entity;

import java.util.List;

/**
 * 车辆组织树（按组织或分组）
 */
public class CarOrganizationResult {
    private Integer ResultCode;
    private String Message;
    private ChildrenBean ResultData;

    public Integer getResultCode() {
        return ResultCode;
    }

    public String getMessage() {
        return Message;
    }

    public ChildrenBean getResultData() {
        return ResultData;
    }

    /**
     * 树节点：Type 为 "Group" 的是分组，其它是车辆
     */
    public static class ChildrenBean {
        private String Id;
        private String Text;
        private String Type;
        private String Remark;
        private List<ChildrenBean> Children;

        public String getId() {
            return Id;
        }

        public String getText() {
            return Text;
        }

        public String getType() {
            return Type;
        }

        public String getRemark() {
            return Remark;
        }

        public List<ChildrenBean> getChildren() {
            return Children;
        }
    }
}
