/*
 * Holds one modifier entry as a description, an integer quantity and a double price. The
 * constructor sets all three, and each can be replaced later through its own setter; nothing here
 * checks or combines them.
 */
package com.lanvilor.app.List;

public class ModiferCart {

        private String  Moddescription;
        private int Modquantity;
        private double  Modprice;


        public ModiferCart(String Moddescription, int Modquantity, double Modprice) {
            this.Moddescription = Moddescription;
            this.Modquantity = Modquantity;
            this.Modprice = Modprice;
        }

    public double getModprice() {
        return Modprice;
    }

    public void setModprice(double modprice) {
        Modprice = modprice;
    }

    /**
     * Returns the quantity from the constructor or the last setQuantity call; no lower bound is
     * enforced.
     */
    public int getQuantity() {
            return Modquantity;
        }

        public void setQuantity(int Modquantity) {
            this.Modquantity = Modquantity;
        }

        public String getDescription() {
            return Moddescription;
        }

        public void setDescription(String Moddescription) {
            this.Moddescription = Moddescription;
        }

}
