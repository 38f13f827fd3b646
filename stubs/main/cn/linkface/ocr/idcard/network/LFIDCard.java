// Stand-in for LinkFace OCR's cn.linkface.ocr.idcard.network.LFIDCard (no registry serves it
// here): the fields of a recognised ID card. A run fills one with the setters and hands it to
// com.linkface.idcard.IDCardActivity.setScanResult.
package cn.linkface.ocr.idcard.network;

public class LFIDCard {

    private String name;
    private String sex;
    private String nation;
    private String number;
    private String year;
    private String month;
    private String day;
    private String address;
    private String authority;
    private String timelimit;

    public String getName() { return name; }
    public void setName(String name) { this.name = name; }

    public String getSex() { return sex; }
    public void setSex(String sex) { this.sex = sex; }

    public String getNation() { return nation; }
    public void setNation(String nation) { this.nation = nation; }

    public String getNumber() { return number; }
    public void setNumber(String number) { this.number = number; }

    public String getYear() { return year; }
    public void setYear(String year) { this.year = year; }

    public String getMonth() { return month; }
    public void setMonth(String month) { this.month = month; }

    public String getDay() { return day; }
    public void setDay(String day) { this.day = day; }

    public String getAddress() { return address; }
    public void setAddress(String address) { this.address = address; }

    /** Issuing authority (back side). */
    public String getAuthority() { return authority; }
    public void setAuthority(String authority) { this.authority = authority; }

    /** Validity period (back side), "yyyyMMdd-yyyyMMdd" or "yyyyMMdd-长期". */
    public String getTimelimit() { return timelimit; }
    public void setTimelimit(String timelimit) { this.timelimit = timelimit; }
}
