/*
 * Sugar ORM record for the user_loacl_packagedao table, holding a customer id and a goods payload
 * kept as a JSON string; the accessors only read and write the mapped fields.
 */
package com.ixvonia.cloudsim.db.sugar;

import com.orm.SugarRecord;
import com.orm.dsl.Column;
import com.orm.dsl.Table;

@Table(name = "user_loacl_packagedao")
public class LoaclPackageDao extends SugarRecord {
    /**
     * The column is declared unique, so no two rows may share this value.
     */
    @Column(name = "id",unique = true)
    private Long id;
    @Column(name = "goodsJsonData")
    private String goodsJsonData;
    @Column(name = "customerId")
    private String customerId;
    @Override
    public Long getId() {
        return id;
    }

    @Override
    public void setId(Long id) {
        this.id = id;
    }
    public String getGoodsJsonData() {
        return goodsJsonData;
    }

    public void setGoodsJsonData(String goodsJsonData) {
        this.goodsJsonData = goodsJsonData;
    }

    public String getCustomerId() {
        return customerId;
    }

    public void setCustomerId(String customerId) {
        this.customerId = customerId;
    }
}
