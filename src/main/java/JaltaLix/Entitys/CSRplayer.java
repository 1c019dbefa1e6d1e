/*
 * Draws a player with a bone-animated model and VMD motion clips in place of the default render,
 * but only when the player's an() equals ModContainer.myConfig.name. beforeRenderPlayer runs first
 * each frame: it records ep, fetches the shared CSplayer `me` from CSmanager once, runs
 * Hooks.hardCALC or Hooks.softCALC depending on Config.hardCALC, and sets doRender. renderModel
 * and renderSpecials then either defer to renderPlayerAPI's local methods or take the custom path.
 * On that path renderModel holds back new clip choices while an attack or forced clip has startP
 * below maxK, then lowerBodyAnimation picks a clip and playAnimation binds it. The held item is
 * drawn as an extruded quad hung on the item bone through renderHand, renderItemIn2D and Rot.
 */
package JaltaLix.Entitys;

import JaltaLix.CSmanager;
import JaltaLix.Config;
import JaltaLix.Hooks;
import JaltaLix.IO.PMD.VmdFileInfo;
import JaltaLix.ModContainer;
import JaltaLix.Model.Bone;
import JaltaLix.Model.Vertex;
import com.jme3.math.Matrix4f;
import com.jme3.math.Quaternion;
import com.jme3.math.Vector3f;

import api.player.render.RenderPlayerAPI;
import api.player.render.RenderPlayerBase;

import java.util.Date;
import java.util.Random;

import org.lwjgl.opengl.GL11;

import unnamed.aqz;
import unnamed.atv;
import unnamed.avi;
import unnamed.beu;
import unnamed.bfq;
import unnamed.bfr;
import unnamed.bim;
import unnamed.bjo;
import unnamed.ms;
import unnamed.of;
import unnamed.uf;
import unnamed.ye;
import unnamed.zh;

/**
 * Registers itself with CSmanager on construction and keeps per-renderer animation flags (attack,
 * force, loop, playJump, showWeapon) that the render calls read and write each frame.
 */
public class CSRplayer extends RenderPlayerBase

{
    public String username;
    /**
     * True only after beforeRenderPlayer matched the configured name; false sends renderSpecials
     * and renderModel to the default local rendering.
     */
    public boolean doRender = false;

    /**
     * Last player passed to beforeRenderPlayer; playAnimation uses its an() to look up the
     * CSplayer when me is still null.
     */
    public of ep = null;
    /**
     * Fetched once and then reused; renderSpecials, renderItemIn2D, renderModel and playAnimation
     * all read its ap state.
     */
    public CSplayer me = null;

    public boolean firstflying = false;
    public int start = 0;

    /**
     * Empty body, so this hook adds nothing and does not call the base method.
     */
    @Override
    public void renderFirstPersonArm(uf player)
    {
    }

    public CSRplayer(RenderPlayerAPI renderPlayerAPI)
    {
        super(renderPlayerAPI);
        username = atv.w().H().a();
        CSmanager.instance.addRenderPlayer(this);
    }

    @Override
    public void renderSpecials(beu player, float partialTicks)
    {
        // Any player other than the configured one keeps the default specials rendering.
        if(!doRender)
        {
            renderPlayerAPI.localRenderSpecials(player, partialTicks);
            return;
        }
        Bone Item = me.ap.pfi.Item;
        // Needs both player.bn.h() and the model's Item bone; showWeapon is cleared by
        // lowerBodyAnimation in its jump branches, hiding the item there.
        if((player.bn.h() != null) && (Item != null))
        {
            if (showWeapon)
            renderHand(player, Item, new Vertex[] { new Vertex(0, 1), new Vertex(0, 0), new Vertex(1, 0), new Vertex(1, 1) }, true);
        }
    }

    /**
     * Everything drawn here sits between one glPushMatrix and the glPopMatrix at the end, so the
     * caller's matrix is unchanged on every exit path.
     */
    public void renderHand(beu player, Bone itemBone, Vertex[] item, boolean RorL)
    {
        ye itemstack = player.bn.h();

        GL11.glPushMatrix();
        bim texturemanager = atv.w().J();
        aqz block =null;

        // The index check keeps aqz.s[itemstack.d] from running past the array; an out-of-range
        // value leaves block null and takes the icon path.
        if((itemstack.b() instanceof zh)&&itemstack.d < aqz.s.length)
            block = aqz.s[itemstack.d];
        if(block == null || itemstack.d() != 0 || !bfr.a(aqz.s[itemstack.d].d()))
        {
            ms icon = player.b(itemstack, 0);
            if(icon == null)
            {
                // Popping before the early return keeps the matrix stack balanced when no icon is
                // available.
                GL11.glPopMatrix();
                return ;
            }

            texturemanager.a(texturemanager.a(itemstack.d()));
            bfq tessellator = bfq.a;
            float f = icon.c();
            float f1 = icon.d();
            float f2 = icon.e();
            float f3 = icon.f();
            float f8 = 0.0625F;
            GL11.glEnable(org.lwjgl.opengl.GL12.GL_RESCALE_NORMAL);

            // With f8 = 0.0625 the lift is -(-1.5 - 0.0078125) = 1.5078125 units, applied before
            // the Y axis is flipped on the next line.
            GL11.glTranslatef(0.0F, -(-24F * f8 - 1F/128F), 0.0F);
            GL11.glScalef(1.0F, -1.0F, 1.0F);
            // Static counter shared by all instances; after these two lines it is always between 1
            // and 10.
            if(ang >= 10)ang = 0;
            ang++;
            // renderSpecials hands in the item quad's four corners; renderItemIn2D returns at
            // once on a null array.
            renderItemIn2D(tessellator, f1, f2, f, f3, icon.a(), icon.b(), 0.0625F, itemBone, item);
            // When itemstack.y() is true the same quad is redrawn twice with the glint texture;
            // GL_EQUAL limits it to pixels at the item's exact depth and the SRC_COLOR, ONE blend
            // adds its colour on top.
            if(itemstack.y())
            {
                GL11.glDepthFunc(GL11.GL_EQUAL);
                GL11.glDisable(GL11.GL_LIGHTING);
                texturemanager.a(RES_ITEM_GLINT);
                GL11.glEnable(GL11.GL_BLEND);
                GL11.glBlendFunc(GL11.GL_SRC_COLOR, GL11.GL_ONE);
                float f9 = 0.76F;
                GL11.glColor4f(0.5F * f9, 0.25F * f9, 0.8F * f9, 1.0F);
                // Scaling and translating in texture-matrix mode moves UVs, not geometry: the
                // 0.125 scale maps the quad's 0..1 UVs onto an eighth of the texture.
                GL11.glMatrixMode(GL11.GL_TEXTURE);
                GL11.glPushMatrix();
                float f10 = 0.125F;
                GL11.glScalef(f10, f10, f10);
                // Offset cycles every 3000 units of atv.F(); a remainder of 1500 gives 1500/3000*8
                // = 4.0. The second layer uses a 4873 period and the opposite direction, so the
                // two layers drift apart.
                float f11 = (atv.F() % 3000L) / 3000.0F * 8.0F;
                GL11.glTranslatef(f11, 0.0F, 0.0F);
                GL11.glRotatef(-50.0F, 0.0F, 0.0F, 1.0F);
                renderItemIn2D(tessellator, 0.0F, 0.0F, 1.0F, 1.0F, 256, 256, 0.0625F, itemBone, item);
                GL11.glPopMatrix();
                GL11.glPushMatrix();
                GL11.glScalef(f10, f10, f10);

                f11 = (atv.F() % 4873L) / 4873.0F * 8.0F;
                GL11.glTranslatef(-f11, 0.0F, 0.0F);
                GL11.glRotatef(10.0F, 0.0F, 0.0F, 1.0F);
                renderItemIn2D(tessellator, 0.0F, 0.0F, 1.0F, 1.0F, 256, 256, 0.0625F, itemBone, item);
                GL11.glPopMatrix();
                // Restores matrix mode, blending, lighting and depth function in reverse order of
                // the changes above.
                GL11.glMatrixMode(GL11.GL_MODELVIEW);
                GL11.glDisable(GL11.GL_BLEND);
                GL11.glEnable(GL11.GL_LIGHTING);
                GL11.glDepthFunc(GL11.GL_LEQUAL);
            }
            GL11.glDisable(org.lwjgl.opengl.GL12.GL_RESCALE_NORMAL);
        }
        GL11.glPopMatrix();
    }
    static int ang = 0;

    /**
     * Builds a slab of thickness along -z: a front face at z = 0, a back face at z = -thickness,
     * then one thin edge strip per texel column on the -x and +x sides and per texel row on the +y
     * and -y sides, each vertex passed through Rot.
     */
    public void renderItemIn2D(bfq tessellator, float startU, float startV, float endU, float endV, int width, int height, float thickness,Bone itemBone, Vertex[] item)
    {
        // A first corner that is null also ends the call before any geometry is emitted.
        if (item == null || item[0] == null) return;
        int coor = 0;
        Vector3f v1 = new Vector3f(item[coor].x, item[coor].y, item[coor].z); coor = 2;
        Vector3f v2 = new Vector3f(item[coor].x, item[coor].y, item[coor].z); coor = 3;
        Vector3f v3 = new Vector3f(item[coor].x, item[coor].y, item[coor].z); coor = 1;
        Vector3f v4 = new Vector3f(item[coor].x, item[coor].y, item[coor].z);
        v1.multLocal(0.1f);v2.multLocal(0.1f);v3.multLocal(0.1f);v4.multLocal(0.1f);
        // The corners used from here on are the fixed unit square (0,1), (1,0), (1,1) and (0,0).
        v1 = new Vector3f(0f, 1f, 0f);v2 = new Vector3f(1f, 0f, 0f);v3 = new Vector3f(1f, 1f, 0f);v4 = new Vector3f(0f, 0f, 0f);
        // Subtracting 0.5 centres the square on the origin so Rot pivots about its middle; corner
        // (0,0) becomes (-0.5,-0.5,0).
        final float x = 0.5f,y = 0.5f;
        float z = 0f;
        Vector3f loc = new Vector3f(itemBone.initialPos);
        tessellator.b();
        tessellator.b(0.0F, 0.0F, 1.0F);

        Matrix4f bon = new Matrix4f();
        bon.loadIdentity();
        // bon starts as identity and getOffsetTransform fills it from the bone list; Rot applies
        // it as the final step for every vertex.
        itemBone.getOffsetTransform(bon, me.ap.pfi.Bones);
        Vector3f t;
        t = (new Vector3f(v4.x - x,v4.y - y,v4.z - z));Rot(t, bon, loc); tessellator.a(t.x,t.y,t.z, startU, endV);
        t = (new Vector3f(v2.x - x,v2.y - y,v2.z - z));Rot(t, bon, loc); tessellator.a(t.x,t.y,t.z,endU, endV);
        t = (new Vector3f(v3.x - x,v3.y - y,v3.z - z));Rot(t, bon, loc); tessellator.a(t.x,t.y,t.z,endU, startV);
        t = (new Vector3f(v1.x - x,v1.y - y,v1.z - z));Rot(t, bon, loc); tessellator.a(t.x,t.y,t.z,startU, startV);
        tessellator.a();
        tessellator.b();
        tessellator.b(0.0F, 0.0F, -1.0F);
        t = (new Vector3f(v1.x - x,v1.y - y,v1.z - thickness - z));Rot(t, bon, loc); tessellator.a(t.x,t.y,t.z,startU, startV);
        t = (new Vector3f(v3.x - x,v3.y - y,v3.z - thickness - z));Rot(t, bon, loc); tessellator.a(t.x,t.y,t.z,endU, startV);
        t = (new Vector3f(v2.x - x,v2.y - y,v2.z - thickness - z));Rot(t, bon, loc); tessellator.a(t.x,t.y,t.z,endU, endV);
        t = (new Vector3f(v4.x - x,v4.y - y,v4.z - thickness - z));Rot(t, bon, loc); tessellator.a(t.x,t.y,t.z,startU, endV);
        tessellator.a();
        // Half a texel so each strip samples its texel's centre: startU 0, endU 1 and width 16
        // give f5 = -0.03125, so column 0 uses u = 0.03125. With height 16, f6 = 0.03125 and row 0
        // uses v = 0.96875.
        final float f5 = 0.5F * (startU - endU) / width;
        final float f6 = 0.5F * (endV - startV) / height;
        tessellator.b();
        tessellator.b(-1.0F, 0.0F, 0.0F);

        // Strips facing -x sit on each column's left edge x = k/width and span full height and
        // thickness; the loop runs width times, 256 for the glint passes.
        for (int k = 0; k < width; k++)
        {
            float g = (float)k / width;
            float l = startU + (endU - startU) * g - f5;

            t = (new Vector3f(g - x,0 - y,0 - thickness - z));Rot(t, bon, loc); tessellator.a(t.x,t.y,t.z, l, endV);
            t = (new Vector3f(g - x,0 - y,0 - z));              Rot(t, bon, loc); tessellator.a(t.x,t.y,t.z,l, endV);
            t = (new Vector3f(g - x,1 - y,0 - z));              Rot(t, bon, loc); tessellator.a(t.x,t.y,t.z,l, startV);
            t = (new Vector3f(g - x,1 - y,0 - thickness - z));              Rot(t, bon, loc); tessellator.a(t.x,t.y,t.z,l, startV);

        }
        tessellator.a();
        tessellator.b();
        tessellator.b(1.0F, 0.0F, 0.0F);

        for (int k = 0; k < width; k++)
        {
            float g = (float)k / width;
            float l = startU + (endU - startU) * g - f5;
            // The +x strips use the column's right edge g1, so the last one lands at x = 1.
            float g1 = g + 1.0F / width;

            t = (new Vector3f(g1 - x,1 - y,0 - thickness - z));Rot(t, bon, loc); tessellator.a(t.x,t.y,t.z,l, startV);
            t = (new Vector3f(g1 - x,1 - y,0 - z));              Rot(t, bon, loc); tessellator.a(t.x,t.y,t.z,l, startV);
            t = (new Vector3f(g1 - x,0 - y,0 - z));              Rot(t, bon, loc); tessellator.a(t.x,t.y,t.z,l, endV);
            t = (new Vector3f(g1 - x,0 - y,0 - thickness - z));              Rot(t, bon, loc); tessellator.a(t.x,t.y,t.z,l, endV);

        }

        tessellator.a();
        tessellator.b();
        tessellator.b(0.0F, 1.0F, 0.0F);

        for (int k = 0; k < height; k++)
        {
            float g = (float)k / height;
            float l = endV + (startV - endV) * g - f6;
            // Rows count up from endV, so row k's upward-facing strip sits on its top edge y =
            // (k+1)/height.
            float g1 = g + 1.0F / height;

            t = (new Vector3f(0 - x,g1 - y,0 - z));Rot(t, bon, loc); tessellator.a(t.x,t.y,t.z,startU, l);
            t = (new Vector3f(1 - x,g1 - y,0 - z));Rot(t, bon, loc); tessellator.a(t.x,t.y,t.z,endU, l);
            t = (new Vector3f(1 - x,g1 - y,0 - thickness - z));Rot(t, bon, loc); tessellator.a(t.x,t.y,t.z,endU, l);
            t = (new Vector3f(0 - x,g1 - y,0 - thickness - z));Rot(t, bon, loc); tessellator.a(t.x,t.y,t.z,startU, l);
        }

        tessellator.a();
        tessellator.b();
        tessellator.b(0.0F, -1.0F, 0.0F);

        for (int k = 0; k < height; k++)
        {
            float g = (float)k / height;
            float l = endV + (startV - endV) * g - f6;
            t = (new Vector3f(1 - x,g - y,0 - z));Rot(t, bon, loc); tessellator.a(t.x,t.y,t.z, endU, l);
            t = (new Vector3f(0 - x,g - y,0 - z));Rot(t, bon, loc); tessellator.a(t.x,t.y,t.z, startU, l);
            t = (new Vector3f(0 - x,g - y,0 - thickness - z));Rot(t, bon, loc); tessellator.a(t.x,t.y,t.z, startU, l);
            t = (new Vector3f(1 - x,g - y,0 - thickness - z));Rot(t, bon, loc); tessellator.a(t.x,t.y,t.z, endU, l);
        }

        tessellator.a();
    }

    @Override
    public void upperBodyAnimation(beu player, boolean interpolation){ }
    /**
     * x, y and z are differences between player.u/U, v/V and w/W; the first matching branch wins,
     * and every branch except the early return binds a clip. For example, a moving player with H()
     * true gets swim.vmd even if e() is also true.
     */
    public void lowerBodyAnimation(beu player)
    {
        showWeapon = true;
        double x = player.u - player.U;
        double y = player.v - player.V;
        double z = player.w - player.W;
        if(x == 0 && y == 0 && z == 0)
        {
            // Only starts an attack when none is running; attack then stays true until renderModel
            // sees the clip reach maxK.
            if(!attack && player.aE > 0)
            {
                playRandomAtk(player.by() != null);
                return;
            }
            // Rate 32 is used for most clips; run2 and the final walk branch use 15, so the same
            // walk.vmd plays at two speeds depending on player.ah().
            me.ap.setRate(32);
            if(player.by() != null)
            playAnimation("JaltaLix/Animations/stand.vmd");
            else playAnimation("JaltaLix/Animations/stand2.vmd");
        }
        else if(player.H())
        {
            me.ap.setRate(32);
            playAnimation("JaltaLix/Animations/swim.vmd");
        }
        else if(player.e())
        {
            showWeapon = false;
            me.ap.setRate(32);
            playAnimation("JaltaLix/Animations/jump.vmd");
        }
        else if(player.T > 5.3 && !player.F)
        {
            // Leaves the current clip running untouched; showWeapon stays true from the top of the
            // method.
            return;
        }
        else if (player.ai())
        {
            showWeapon = false;
            if (playJump)
            {
                me.ap.setRate(32);
                playAnimation("JaltaLix/Animations/jump.vmd");
                playJump = true;
            }
            else
            {
                me.ap.setRate(15);
                playAnimation("JaltaLix/Animations/run2.vmd");
            }
        }
        else if(playJump)
        {
            if(x == 0 && z == 0)
            {
                me.ap.setRate(32);
                playAnimation("JaltaLix/Animations/jump.vmd");
                playJump = true;
                return;
            }
            else
            {
                me.ap.setRate(32);
                playAnimation("JaltaLix/Animations/jump.vmd");
            }
            playJump = true;
        }
        else if(player.ah())
        {
            me.ap.setRate(32);
            playAnimation("JaltaLix/Animations/walk.vmd");
        }
        else
        {
            me.ap.setRate(15);
            playAnimation("JaltaLix/Animations/walk.vmd");

        }
    }
    /**
     * While true, playAnimation switches to a different clip only once the current one has reached
     * maxK, and then clears this flag.
     */
    private boolean playJump = false;
    @Override
    public void renderModel(final of entity, final float limbSwing, final float limbSwingAmount,
                            final float ageInTicks, final float netHeadYaw, final float headPitch, final float scale)
    {
      if(!doRender){
        renderPlayerAPI.localRenderModel(entity, limbSwing, limbSwingAmount, ageInTicks, netHeadYaw, headPitch, scale);
        return;
      }
      // On the custom path, entities that are not beu draw nothing.
      if(!(entity instanceof beu)){
        return;
      }
      beu ent = (beu) entity;
      // While the attack clip is short of maxK, returning skips clip selection so it plays out;
      // once done, attack is cleared and normal selection runs in the same call.
      if(attack){
        if(me.ap.startP < me.ap.pfi.maxK)
          return;
        attack = false;
      }
      if(force){
        if(me.ap.startP < me.ap.pfi.maxK)
          return;
        // A looping forced clip is rebound at rate 32 each time it finishes; a one-shot forced
        // clip clears force, loop and lastAni and falls through to normal selection.
        if(loop && lastAni != null)
        {
          me.ap.setRate(32);
          playAnimation(lastAni);
          return;
        }
        force = false;
        loop = false;
        lastAni = null;
      }
      upperBodyAnimation(ent, true);
      lowerBodyAnimation(ent);
    }

    @Override
    public void beforeRenderPlayer(final beu player, final double x, final double y, final double z, final float yaw, final float partialTicks)
    {
        ep = player;
        // The an() null check comes before equals; a non-matching player turns doRender off for
        // this frame.
        if(player.an()!= null && player.an().equals(ModContainer.myConfig.name))
        {
            if(me == null)
                me = CSmanager.instance.getOrCreatePlayer(player.an());

            if(!Config.hardCALC)
                Hooks.hardCALC(player, x, y, z, partialTicks);
            else Hooks.softCALC(player, x, y, z, partialTicks);
            doRender = true;

        }
        else doRender = false;
    }

    public int setArmorModel(final beu player, final int slot, final float partialTicks)
    {
        return -1;
    }

    /**
     * Set by playRandomAtk and cleared by renderModel once the clip's startP reaches maxK.
     */
    public boolean attack = false;

    public boolean force = false;
    public boolean loop = false;

    public boolean canRot = false;

    private String lastAni = null;
    /**
     * Each call flips loop, so calling it a second time while looping turns looping off but still
     * forces the clip once; lastAni is what renderModel restarts.
     */
    public void forcePlayLoopAnimation(String ani)
    {
        force = true;
        loop = !loop;
        lastAni = ani;
        playAnimation(ani);
    }

    /**
     * One-shot forced clip: loop is false, so renderModel clears force and lastAni after it ends.
     */
    public void forcePlayAnimation(String ani)
    {
        force = true;
        loop = false;
        playAnimation(ani);
    }


    public boolean showWeapon = true;
    /**
     * Needs ep set by beforeRenderPlayer before the first call if me is null. Same clip as last
     * time: the pointer is rewound to 0 once past maxK. Different clip: bound immediately, or
     * deferred until the current clip ends when playJump is set. Any exception is printed and
     * swallowed, leaving the current clip in place.
     */
    public void playAnimation(String ani)
    {
        VmdFileInfo vfi;
        try
        {
            CSplayer csp;
            if(me == null)
            {
                csp = CSmanager.instance.getOrCreatePlayer(ep.an());
                me = csp;
            }
            else csp = me ;
            vfi = CSmanager.instance.getOrLoadVMD(ani);
            if(csp.lastAnimation != null && csp.lastAnimation.equals(vfi))
            {
                if(csp.ap.getPtr() >= csp.ap.pfi.maxK)
                    csp.ap.setPtr(0);
            }
            else if(playJump)
            {
                if(csp.ap.startP >= csp.ap.pfi.maxK){
                csp.lastAnimation = vfi;
                csp.ap.pfi.maxK = 0;
                JaltaLix.Model.FrameStackHelper.bind(csp.ap, vfi);
                playJump = false;
                }

            }
            else
            {
                csp.lastAnimation = vfi;
                csp.ap.pfi.maxK = 0;
                JaltaLix.Model.FrameStackHelper.bind(csp.ap, vfi);
            }
        }
        catch(Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Texture bound for the glint passes in renderHand.
     */
    private static final bjo RES_ITEM_GLINT = new bjo("textures/misc/enchanted_item_glint.png");
    private static final bjo RES_MAP_BACKGROUND = new bjo("textures/map/map_background.png");
    private static final bjo RES_UNDERWATER_OVERLAY = new bjo("textures/misc/underwater.png");


    // Turns the item quad vertex into hand orientation, then moves it into the bone's space
    public Vector3f Rot(Vector3f v, Matrix4f matrix, Vector3f loc)
    {
        Quaternion q;
        Matrix4f m;

        // Identity times q is just q; the three turns are 0.8 rad about z, -1.6 rad about y and
        // 3.16 rad about z, applied in that order with zero translation.
        q = (new Quaternion()).mult((new Quaternion()).fromAngleAxis(0.8f, new Vector3f(0, 0, 1)));
        m = new Matrix4f();
        m.loadIdentity();
        m.setTransform(new Vector3f(0, 0, 0), new Vector3f(1, 1, 1), q.toRotationMatrix());
        v.set(MatrixMultV(m, v));

        q = (new Quaternion()).mult((new Quaternion()).fromAngleAxis(-1.6f, new Vector3f(0, 1, 0)));
        m = new Matrix4f();
        m.loadIdentity();
        m.setTransform(new Vector3f(0, 0, 0), new Vector3f(1, 1, 1), q.toRotationMatrix());
        v.set(MatrixMultV(m, v));

        q = (new Quaternion()).mult((new Quaternion()).fromAngleAxis(3.16f, new Vector3f(0, 0, 1)));
        m = new Matrix4f();
        m.loadIdentity();
        m.setTransform(new Vector3f(0, 0, 0), new Vector3f(1, 1, 1), q.toRotationMatrix());
        v.set(MatrixMultV(m, v));

        // The bone's initial position is scaled by 0.1 to match the quad's units, so initialPos
        // (2,10,0) adds (0.2,1.0,0) before the fixed (0,-0.06,-0.4) offset.
        v.addLocal(loc.mult(0.1f));
        v.addLocal(new Vector3f(0, -0.06f, -0.4f));
        v.set(MatrixMultV(matrix,v));
        return v;
    }
    // Applies the matrix in model units (scaled by 10) and scales the result back
    public Vector3f MatrixMultV(Matrix4f m,Vector3f v)
    {
        // Translation is added in the scaled space, so an m03 of 5 shifts the result by 0.5; with
        // zero translation the scale cancels out and only the rotation remains.
        float vtx = (v.x * 10),vty = (v.y * 10),vtz = (v.z * 10),rx,ry,rz;
        rx = (m.m00 * vtx + m.m01 * vty + m.m02 * vtz + m.m03);
        ry = (m.m10 * vtx + m.m11 * vty + m.m12 * vtz + m.m13);
        rz = (m.m20 * vtx + m.m21 * vty + m.m22 * vtz + m.m23);
        rx /= 10; ry /= 10; rz /= 10;
        return new Vector3f(rx,ry,rz);
    }

    /**
     * Picks hit1.vmd without an item and itemH1.vmd with one; attack is set after binding so
     * renderModel holds selection until the clip ends.
     */
    private void playRandomAtk(boolean hasItem)
    {
        Random r = new Random(new Date().getTime());
        r.nextInt(120);

        if(!hasItem)
            playAnimation("JaltaLix/Animations/hit1.vmd");
        else playAnimation("JaltaLix/Animations/itemH1.vmd");
        attack = true;
    }

    private bfr renderBlocksInstance = new bfr();

    /**
     * Label is drawn only within range: squared distance from player.e(...) is compared with 32*32
     * = 1024 when player.ah() is true, otherwise 64*64 = 4096.
     */
    private void renderTextBubble(beu player, double posX, double posY, double posZ, String username)
    {
        final float scale = 1.6f;
        // 0.016666668 * 1.6 is about 0.0266667 units per text pixel; the negative x and y scale
        // flips the text to read upright toward the camera.
        final float f1 = 0.016666668F * scale;
        final double d3 = player.e(renderPlayerAPI.getRenderManagerField().h);
        float f2 = player.ah() ? 32.0F : 64.0F;

        if (d3 < f2 * f2)
        {
            avi fontrenderer = getFontRendererFromRenderManager();
            GL11.glPushMatrix();
            GL11.glTranslatef((float)posX + 0.0F, (float)posY + player.P + 0.5F, (float)posZ);
            GL11.glNormal3f(0.0F, 1.0F, 0.0F);
            GL11.glRotatef(-renderPlayerAPI.getRenderManagerField().j, 0.0F, 1.0F, 0.0F);
            GL11.glRotatef(renderPlayerAPI.getRenderManagerField().k, 1.0F, 0.0F, 0.0F);
            GL11.glScalef(-f1, -f1, f1);
            GL11.glDisable(GL11.GL_LIGHTING);
            GL11.glDepthMask(false);
            GL11.glDisable(GL11.GL_DEPTH_TEST);
            GL11.glEnable(GL11.GL_BLEND);
            GL11.glBlendFunc(GL11.GL_SRC_ALPHA, GL11.GL_ONE_MINUS_SRC_ALPHA);
            bfq tessellator = bfq.a;
            byte b0 = 0;

            // For one fixed username the whole label is shifted up by 10 text pixels.
            if (me.username.equals("ExampleUser"))
            {
                b0 = -10;
            }

            GL11.glDisable(GL11.GL_TEXTURE_2D);
            tessellator.b();
            // The backing quad reaches one pixel past the text on each side: a 40-pixel name gives
            // j = 20 and spans x from -21 to 21 and y from -1 to 8.
            int j = fontrenderer.a(username) / 2;
            tessellator.a(0.0F, 0.0F, 0.0F, 0.25F);
            tessellator.a(-j - 1, -1 + b0, 0.0D);
            tessellator.a(-j - 1, 8 + b0, 0.0D);
            tessellator.a(j + 1, 8 + b0, 0.0D);
            tessellator.a(j + 1, -1 + b0, 0.0D);
            tessellator.a();
            GL11.glEnable(GL11.GL_TEXTURE_2D);
            // Text is drawn once with depth testing off and again with it on, so the part hidden
            // behind geometry shows only in the first draw's colour.
            fontrenderer.b(username, -fontrenderer.a(username) / 2, b0, 553648127);
            GL11.glEnable(GL11.GL_DEPTH_TEST);
            GL11.glDepthMask(true);
            fontrenderer.b(username, -fontrenderer.a(username) / 2, b0, -1);
            GL11.glEnable(GL11.GL_LIGHTING);
            GL11.glDisable(GL11.GL_BLEND);
            GL11.glColor4f(1.0F, 1.0F, 1.0F, 1.0F);
            GL11.glPopMatrix();
        }
    }
}
