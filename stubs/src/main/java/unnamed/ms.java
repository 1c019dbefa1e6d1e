package unnamed;

/**
 * Stand-in for Minecraft 1.6.4's Icon (ms): size and UV bounds.
 */
public interface ms
{
	int a();

	int b();

	float c();

	float d();

	float e();

	float f();
}
