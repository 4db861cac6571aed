/*
 * Reads and updates locally stored system messages: pages them by receiveDate newest first, marks
 * one as read by its msgId, and counts all messages or only unread ones.
 */
package com.neusoft.bjd.news.dao;

import android.content.Context;
import android.util.Log;

import com.neusoft.bjd.news.entity.SysMsgEntity;
import com.neusoft.bjd.news.util.CommonUtil;

import java.util.List;

import net.tsz.afinal.FinalDb;

public class SystemMsgDao {
    
    private String LOG_TAG = "SystemMsgDao";
    
    private FinalDb mFinalDB;
    
    private Context mContext;
    
    public SystemMsgDao(Context context) {
        mContext = context;
        
        mFinalDB = CommonUtil.getLocalDb(mContext);
    }
    
    /**
     * @Description: 获取系统消息列表
     * @param start
     * @param len
     * @return List<SysMsgEntity>
     */
    public List<SysMsgEntity> getSystemMsgList(int start, int len) {
        Log.i(LOG_TAG, "获取系统消息列表 getSystemMsgList");
        
        StringBuffer sbOrder = new StringBuffer();
        sbOrder.append("receiveDate DESC LIMIT ");
        sbOrder.append(len);
        sbOrder.append(" OFFSET ");
        // start is 1-based, so start 1 maps to OFFSET 0.
        sbOrder.append(start - 1);
        
        return mFinalDB.findAll(SysMsgEntity.class, sbOrder.toString());
    }
    
    /**
     * @Description: 设置系统消息已读
     * @param entity
     * void
     */
    public void setMsgRead(SysMsgEntity entity) {
        Log.i(LOG_TAG, "设置系统消息已读 setMsgRead");
        
        // The flag is set on the caller's object first, so that object already shows read before
        // the database runs the update on rows with the same msgId.
        entity.setReadFlag(true);
        StringBuffer sbWhere = new StringBuffer();
        sbWhere.append("msgId = '");
        // 转义单引号，防止SQL注入
        sbWhere.append(String.valueOf(entity.getMsgId()).replace("'", "''"));
        sbWhere.append("'");
        mFinalDB.update(entity, sbWhere.toString());
    }
    
    /**
     * @Description: 返回系统消息总条数
     * @return int
     */
    public int getMsgTotalCount() {
        return mFinalDB.findCount(SysMsgEntity.class);
    }
    
    /**
     * @Description: 返回系统未读消息数
     * @return int
     */
    public int getMsgUnReadCount() {
        // Unread means readFlag is 0 in the table; setMsgRead is the method that moves a message
        // out of this count.
        return mFinalDB.findCountByWhere(SysMsgEntity.class, "readFlag = 0");
    }
}
