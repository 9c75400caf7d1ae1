package gift;

/** A gift received in the live room, shown as a line of RewardLayout (same gift, sender and key merge). */
public class SendGiftBean implements Cloneable {
    public int giftId;
    public long senderId;
    public String sendKey;
    public int amount;
    /** The running total of merged lines; set by the view. */
    public int baseAmount;
    public String giftImageUrl;
    public String userName;
    public String giftName;
    public String giftDesc;

    @Override
    public Object clone() throws CloneNotSupportedException {
        return super.clone();
    }
}
