/*
 * A slider bounded by Min..Max, truncated to integers, that posts its value once adjusting stops.
 */
package galrefen;

import javax.swing.JSlider;

public class SliderElement extends DesignElement
{
	private final JSlider slider = new JSlider();

	public SliderElement()
	{
		hold(slider);
		slider.addChangeListener(e ->
		{
			if( !slider.getValueIsAdjusting() )
			{
				send(slider.getValue());
			}
		});
	}

	void setup()
	{
		slider.setMinimum((int)min);
		slider.setMaximum((int)max);
	}

	void receive(double v)
	{
		super.receive(v);
		// A value outside the bounds is clamped by the slider model.
		slider.setValue((int)v);
	}
}
