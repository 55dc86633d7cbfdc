package app.graphics;

/**
 * Dct8x8 的常量接口
 */
public interface DctConstants {
}
