// Stand-in for LinkFace OCR's cn.linkface.ocr.bankcard.network.LFBankCard (no registry serves it
// here): a recognised bank card. A run makes one and hands it to
// com.linkface.bankcard.BankCardActivity.setScanResult.
package cn.linkface.ocr.bankcard.network;

public class LFBankCard {

    private String cardNumber;

    public String getCardNumber() {
        return cardNumber;
    }

    public void setCardNumber(String cardNumber) {
        this.cardNumber = cardNumber;
    }
}
