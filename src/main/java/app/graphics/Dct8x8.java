package app.graphics;

import java.lang.reflect.Array;

/**
 * two-dimensional DCT: calculate the one dimensional DCT at each column of the block, 
 * and then calculate at each row of the block. 
 *
 */
public class Dct8x8 implements DctConstants {
    
     
	/* 8x8 block two dimensional discrete cosine transform.
	 * calculate the one dimensional DCT at each column of the block, 
     * and then calculate at each row of the block. */
	public static double[][] dct2d(double[][] grayscale) {
		
		// 8x8 working copy of the input block
        double[][] dct = (double[][]) Array.newInstance(double.class, 8, 8);
        
        // initializing the two-dim array 
        for (int row = 0; row < 8; row++) {
            // Only the top-left 8x8 of the input is read and the input is not changed. A smaller
            // input throws.
            for (int col = 0; col < 8; col++) {
                dct[row][col] = grayscale[row][col]; // initialize the block
            }
        }
        
        /* perform the dct on the columns */
        for (int r = 0; r <= 7; r++) {
            double[] column = new double[8];
            for (int k = 0; k < 8; k++) {
                column[k] = dct[k][r];
            }
            double[] coefficients = dct1d(column);
            for (int k = 0; k < 8; k++) {
                dct[k][r] = coefficients[k];
            }
        }
        
        /* perform the dct on the rows */
        for (int r = 0; r <= 7; r++) {
            dct[r] = dct1d(dct[r]);
        }
        
        
        return dct;
	}

	/* one dimensional DCT of 8 values, by the butterfly: sums and differences of mirrored pairs first */
	private static double[] dct1d(double[] x) {
		// The mirrored sums v[0..3] feed the even coefficients and the differences v[4..7] feed
		// the odd ones.
		double[] v = new double[]{
				x[0]+x[7], x[1]+x[6], x[2]+x[5], x[3]+x[4],
				x[0]-x[7], x[1]-x[6], x[2]-x[5], x[3]-x[4]};
		
		// The constants are cos(k*pi/16), and the 0.5 factor with 0.707 on index 0 gives
		// orthonormal scaling. An all-ones column gives 0.5*8*0.707 = 2.83 (sqrt 8) at index 0 and
		// 0 elsewhere.
		return new double[]{
				0.5 * ((v[0] + v[3])*0.707106781 + (v[1] + v[2])*0.707106781),
				0.5 * (v[4]*0.98078528 + v[5]*0.831469612 + v[6]*0.555570233 + v[7]*0.195090322),
				0.5 * ((v[0] - v[3])*0.923879532 + (v[1] - v[2])*0.382683432),
				0.5 * (v[4]*0.831469612 - v[5]*0.195090322 - v[6]*0.98078528 - v[7]*0.555570233),
				0.5 * ((v[0] + v[3])*0.707106781 - (v[1] + v[2])*0.707106781),
				0.5 * (v[4]*0.555570233 - v[5]*0.98078528 + v[6]*0.195090322 + v[7]*0.831469612),
				0.5 * ((v[0] - v[3])*0.382683432 - (v[1] - v[2])*0.923879532),
				0.5 * (v[4]*0.195090322 - v[5]*0.555570233 + v[6]*0.831469612 - v[7]*0.98078528)};
	}
}
