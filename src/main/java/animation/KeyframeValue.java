/*
 * Turns one keyframe token into a typed value: type '*', type 'R' with delta, or type 'A' with
 * value, while the other number stays 0.
 */
package animation;

/**
 * One keyframe parsed from text: "*" is random, a leading + or - is relative, and anything else is
 * absolute. Non-numeric text makes parseFloat throw NumberFormatException.
 */
public final class KeyframeValue
{
	 public int index;
	 public char type;
	 /**
	  * No constructor here sets offset, so it starts at 0.
	  */
	 public float offset;
	 //R类型
     public float delta;
	 //A类型
     public float value;
	
	public KeyframeValue(String frame, int index)
	{
		this.index = index;
		if ("*".equals(frame)) {
			this.type = '*';
		} else if (frame.startsWith("+") || frame.startsWith("-")) {
			this.type = 'R';
			// parseFloat keeps the sign, so "-0.5" gives delta -0.5 and "+2" gives 2.
			this.delta = Float.parseFloat(frame);
		} else {
			this.type = 'A';
			this.value = Float.parseFloat(frame);
		}
	}
	
	public KeyframeValue()
	{
		
	}
	
	public String toString()
	{
		return "KF=Frame(" + this.index + ")[" + this.type + "]"
				+ "(R)" + String.format("%.2f", this.delta) + "(A)" + String.format("%.2f", this.value)
				+ "(O)" + String.format("%.2f", offset);
		
	}
}
