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
            for (int col = 0; col < 8; col++) {
                dct[row][col] = grayscale[row][col]; // initialize the block
            }
        }
        
        /* perform the dct on the columns */
        for (int r = 0; r <= 7; r++) {
            double[] v = new double[]{
            		dct[0][r]+dct[7][r], dct[1][r]+dct[6][r], dct[2][r]+dct[5][r], dct[3][r]+dct[4][r],
            		dct[0][r]-dct[7][r], dct[1][r]-dct[6][r], dct[2][r]-dct[5][r], dct[3][r]-dct[4][r]};
            
            double[] coefficients = new double[]{
            		0.5 * ((v[0] + v[3])*0.707106781 + (v[1] + v[2])*0.707106781),
            		0.5 * (v[4]*0.98078528 + v[5]*0.831469612 + v[6]*0.555570233 + v[7]*0.195090322),
            		0.5 * ((v[0] - v[3])*0.923879532 + (v[1] - v[2])*0.382683432),
            		0.5 * (v[4]*0.831469612 - v[5]*0.195090322 - v[6]*0.98078528 - v[7]*0.555570233),
            		0.5 * ((v[0] + v[3])*0.707106781 - (v[1] + v[2])*0.707106781),
            		0.5 * (v[4]*0.555570233 - v[5]*0.98078528 + v[6]*0.195090322 + v[7]*0.831469612),
            		0.5 * ((v[0] - v[3])*0.382683432 - (v[1] - v[2])*0.923879532),
            		0.5 * (v[4]*0.195090322 - v[5]*0.555570233 + v[6]*0.831469612 - v[7]*0.98078528)};
            
            dct[0][r] = coefficients[0];
            dct[1][r] = coefficients[1];
            dct[2][r] = coefficients[2];
            dct[3][r] = coefficients[3];
            dct[4][r] = coefficients[4];
            dct[5][r] = coefficients[5];
            dct[6][r] = coefficients[6];
            dct[7][r] = coefficients[7];
        }
        
        /* perform the dct on the rows */
        for (int r = 0; r <= 7; r++) {
            double[] v = new double[]{
            		dct[r][0]+dct[r][7], dct[r][1]+dct[r][6], dct[r][2]+dct[r][5], dct[r][3]+dct[r][4],
            		dct[r][0]-dct[r][7], dct[r][1]-dct[r][6], dct[r][2]-dct[r][5], dct[r][3]-dct[r][4]};
            
            double[] coefficients = new double[]{
            		0.5 * ((v[0] + v[3])*0.707106781 + (v[1] + v[2])*0.707106781),
            		0.5 * (v[4]*0.98078528 + v[5]*0.831469612 + v[6]*0.555570233 + v[7]*0.195090322),
            		0.5 * ((v[0] - v[3])*0.923879532 + (v[1] - v[2])*0.382683432),
            		0.5 * (v[4]*0.831469612 - v[5]*0.195090322 - v[6]*0.98078528 - v[7]*0.555570233),
            		0.5 * ((v[0] + v[3])*0.707106781 - (v[1] + v[2])*0.707106781),
            		0.5 * (v[4]*0.555570233 - v[5]*0.98078528 + v[6]*0.195090322 + v[7]*0.831469612),
            		0.5 * ((v[0] - v[3])*0.382683432 - (v[1] - v[2])*0.923879532),
            		0.5 * (v[4]*0.195090322 - v[5]*0.555570233 + v[6]*0.831469612 - v[7]*0.98078528)};
            
            dct[r][0] = coefficients[0];
            dct[r][1] = coefficients[1];
            dct[r][2] = coefficients[2];
            dct[r][3] = coefficients[3];
            dct[r][4] = coefficients[4];
            dct[r][5] = coefficients[5];
            dct[r][6] = coefficients[6];
            dct[r][7] = coefficients[7];
        }
        
        
        return dct;
	}
}
