/*
 * Replaces the bars with a direct O(n²) transform of the stored samples that keeps the bins below
 * n/2.
 */
package galrefen;

// The magnitude spectrum (DFT) of the last Count samples
public class FftLocalElement extends FftElement
{
	double[] spectrum()
	{
		double[] samples = super.spectrum();
		int n = samples.length;
		// With an odd count the last bin is dropped, so 5 samples give 2 bins and 1 sample gives
		// none.
		double[] result = new double[n / 2];
		for( int k=0; k<n/2; k++ )
		{
			double re = 0;
			double im = 0;
			for( int i=0; i<n; i++ )
			{
				re += samples[i] * Math.cos(2 * Math.PI * k * i / n);
				im -= samples[i] * Math.sin(2 * Math.PI * k * i / n);
			}
			result[k] = Math.hypot(re, im);
		}
		return result;
	}
}
