// Stand-in for Megvii bank card SDK's com.megvii.bankcard.bean.BankCardResult (no registry serves
// it): the recognition result that com.megvii.bankcard.impl.RecognitionImpl.recognize fills from
// the native library's JSON.
package com.megvii.bankcard.bean;

public class BankCardResult {

    public String bankCardNumber;

    public float confidence;

    public BankCardChar[] characters;

    public static class BankCardChar {

        public String character;

        public float confidence;
    }
}
