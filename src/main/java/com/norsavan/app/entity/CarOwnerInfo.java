package com.norsavan.app.entity;

public class CarOwnerInfo {
    private Integer charger_type;// 车主类型
    private String member_card;// 会员卡号
    private String car_brand;// 车辆品牌
    private String car_type;// 车型
    private String car_owner;// 车主姓名
    private Integer purchase_of_years;// 购车年限
}
