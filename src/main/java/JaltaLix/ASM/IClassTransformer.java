package JaltaLix.ASM;

public interface IClassTransformer {

	public byte[] transform(boolean b, String cname, Names n, byte[] bytes);
}
