package JaltaLix.Event;

/**
 * Has no members.
 */
public class RenderPlayer{
}
