/*
 * Holds one VIP product: its id, name, spend amount and IAP product id string.
 * VIPDetial.jsonToBean creates one from each products entry.
 */
package com.alsania.domain;

public class VProduct {
     private int productid;
     private String name;
     private int spend;
     private String iap_product_id;
     
     /**
      * Parameter order is id, name, spend, IAP id. VIPDetial.jsonToBean passes productid, name,
      * spend and iap_product_id in that order, and absent keys give 0 or an empty string.
      */
     public VProduct(int productid, String name, int spend, String iap_product_id) {
          super();
          this.productid = productid;
          this.name = name;
          this.spend = spend;
          this.iap_product_id = iap_product_id;
     }
     
     public int getProductid() {
          return productid;
     }
     public void setProductid(int productid) {
          this.productid = productid;
     }
     public String getName() {
          return name;
     }
     public void setName(String name) {
          this.name = name;
     }
     public int getSpend() {
          return spend;
     }
     public void setSpend(int spend) {
          this.spend = spend;
     }
     public String getIap_product_id() {
          return iap_product_id;
     }
     public void setIap_product_id(String iap_product_id) {
          this.iap_product_id = iap_product_id;
     }
     
     
}
