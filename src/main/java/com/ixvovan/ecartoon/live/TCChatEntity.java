/*
 * Holds one row of the live chat list: a sender name, the message text and a type code. Equality
 * and hashing are value-based over all three fields, so two rows with the same sender, text and
 * type compare equal.
 */
package com.ixvovan.ecartoon.live;

public class TCChatEntity {

    /**
     * Stored under this name but exposed as getSenderName/setSenderName; equals and hashCode read
     * the field directly.
     */
    private String grpSendName;
    private String context;
    private int type;

    public String getSenderName() {
        return grpSendName;
    }

    public void setSenderName(String senderName) {
        this.grpSendName = senderName;
    }

    public String getContext() {
        return context;
    }

    public void setContext(String context) {
        this.context = context;
    }


    /**
     * 0 普通消息、1/2 通知消息
     */
    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o instanceof TCChatEntity) {
            TCChatEntity that = (TCChatEntity) o;
            return this.getType() == that.getType()
                    && (grpSendName != null ? grpSendName.equals(that.grpSendName) : that.grpSendName == null)
                    && (this.getContext() != null ? this.getContext().equals(that.getContext()) : that.getContext() == null);
        }

        return false;
    }

    @Override
    public int hashCode() {
        // Mixes the same three fields that equals compares, with a null string counting as 0, so
        // equal entities hash alike; e.g. sender and text both null with type 2 gives
        // 31*(31*0+0)+2 = 2.
        int result = grpSendName != null ? grpSendName.hashCode() : 0;
        result = 31 * result + (this.getContext() != null ? this.getContext().hashCode() : 0);
        result = 31 * result + this.getType();
        return result;
    }
}
