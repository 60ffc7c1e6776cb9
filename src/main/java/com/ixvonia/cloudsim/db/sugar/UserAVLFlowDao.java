/*
 * Sugar ORM record for the user_avl_flow table: each row links a customer, a relation id and a
 * goods id to that goods item's JSON payload and an insert time kept as text. The accessors only
 * read and write fields; saving and loading come from the SugarRecord base.
 */
package com.ixvonia.cloudsim.db.sugar;

import com.orm.SugarRecord;
import com.orm.dsl.Column;
import com.orm.dsl.Table;

@Table(name = "user_avl_flow")
public class UserAVLFlowDao extends SugarRecord {
    /**
     * The column is unique; getId and setId below are overridden so they read and write this
     * field.
     */
    @Column(name = "id",unique = true)
    private Long id;
    @Column(name = "customerId")
    private String customerId;
    @Column(name = "relationId")
    private String relationId;
    @Column(name = "goodsId")
    private String goodsId;
    @Column(name = "goodsJsonData")
    private String goodsJsonData;
    /**
     * Kept as a plain String, so this class does no date parsing or ordering.
     */
    @Column(name = "inserTime")
    private String inserTime;

    @Override
    public Long getId() {
        return id;
    }

    @Override
    public void setId(Long id) {
        this.id = id;
    }

    public String getCustomerId() {
        return customerId;
    }

    public void setCustomerId(String customerId) {
        this.customerId = customerId;
    }

    public String getRelationId() {
        return relationId;
    }

    public void setRelationId(String relationId) {
        this.relationId = relationId;
    }

    public String getGoodsId() {
        return goodsId;
    }

    public void setGoodsId(String goodsId) {
        this.goodsId = goodsId;
    }

    public String getGoodsJsonData() {
        return goodsJsonData;
    }

    public void setGoodsJsonData(String goodsJsonData) {
        this.goodsJsonData = goodsJsonData;
    }

    public String getInserTime() {
        return inserTime;
    }

    public void setInserTime(String inserTime) {
        this.inserTime = inserTime;
    }
}
