/*
 * Four integer type codes, one through four, as shared constants.
 */
package mediator;

/**
 * 整型类型常量
 */
public interface MessageTypes {
	int TYPE_ONE = 0x0001;
	int TYPE_TWO = 0x0002;
	int TYPE_THREE = 0x0003;
	int TYPE_FOUR = 0x0004;
}
