/*
 * Runs the game on a MIDP canvas. Key events set bits in keyState, and each paint call turns those
 * bits into per-key hold counts, applies them in handleInput, then draws one phase chosen by
 * shared flags. With loading set it shows the score tally and then a loading box that calls
 * loadStage. With storyActive it scrolls the story text. Otherwise it updates and draws the world,
 * the pause menu and a HUD strip with health and energy gauges. loadStage reads a stage's wave
 * table and images, then calls resetStage, which clears the phase flags so play begins; a score
 * and sound settings persist as one four-byte record, and a nested warning screen reports failed
 * saves.
 */
package game;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.InputStream;
import java.util.Random;
import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;
import javax.microedition.media.Manager;
import javax.microedition.media.MediaException;
import javax.microedition.media.Player;
import javax.microedition.rms.RecordStore;

public class DragonCanvas extends Canvas
{
  /**
   * Full-screen notice that shows itself on its own thread for about thirty painted frames, then
   * puts back whatever screen was current when it was built.
   */
  static class WarningScreen extends Canvas
      implements Runnable
  {

    /**
     * Makes this canvas current, then repaints synchronously every 100 ms. The loop ends only
     * because paint raises tickCount, so after roughly 30 frames, about three seconds, the earlier
     * displayable is restored.
     */
    public void run()
    {
      try {
        // 跳转到警告画面
        Display.getDisplay(Main.instance).setCurrent(this);
        while (tickCount < 30) {
          repaint();
          serviceRepaints();
          // 警告画面显示时间
          Thread.sleep(100L);
        }
        Display.getDisplay(Main.instance).setCurrent(previousDisplayable);
      }
      catch (Exception ex)
      {
        ex.printStackTrace();
      }
    }

    /**
     * Draws on a fixed 176x204 layout: white background, a 25-pixel title band with a dividing
     * line under it, a centred title, and the message lines below.
     */
    protected void paint(Graphics g)
    {
      g.setColor(0xffffff);
      g.fillRect(0, 0, 176, 204);

      // 标题栏
      g.setColor(0x99ccccc);
      g.fillRect(0, 0, 176, 25);
      g.setColor(0);
      g.drawLine(0, 25, 176, 25);

      //提示显示，闪烁
      g.drawString("\u8B66\u544A", 88, 3,
                   Graphics.HCENTER | Graphics.TOP);
      // Alternating between the two message strings on odd and even ticks makes the text appear to
      // blink.
      if ((tickCount % 2) == 1)
        g.drawString("操作失败", 60, 30, 0);
      else {
        g.drawString("操作失败！", 60, 30, 0);
      }

      g.drawString("请整理部分应用程序，以", 5, 65, 0);
      g.drawString("释放足够空间。", 5, 100, 0);
      // Each paint advances tickCount, which both drives the blink and ends the loop in run.
      tickCount++;
    }

    /**
     * The current displayable must be captured before the thread starts, because run replaces it
     * with this screen.
     */
    public WarningScreen(DragonCanvas instance)
    {
      tickCount = 0;
      owner = instance;
      previousDisplayable = Display.getDisplay(Main.instance).getCurrent();
      Thread thread = new Thread(this);
      thread.start();
    }

    private final DragonCanvas owner;
    /**
     * Painted-frame counter; run stops waiting once it reaches 30.
     */
    int tickCount;
    Displayable previousDisplayable;
  }


  /**
   * Sets up the key masks and reward counters, then initGame builds the world, renderer, sound and
   * sprites. Any exception is printed and the rest of the try block is skipped.
   */
  public DragonCanvas(Main instance)
  {
    idleCounter = 0;
    // Five reward kinds, each holding [icons shown, points shown], animated upward by
    // drawScoreScreen.
    rewardCounts = new int[5][2];
    errorLog = "";
    // 各按键索引对应的按键位掩码
    keyMasks = new int[] {
        0x20004, 0x80100, 0x10010, 0x40040, 0x200000, 0x400000,
        0x100021, 2, 8, 128, 512
    };
    /**
     * 初始化游戏数据(基本数据)
     */
    try
    {
      stageCount = 5;
      setFullScreenMode(true);
      mainMidlet = instance;
      // initGame wraps the static images in Sprites, so those images must already be loaded when
      // the canvas is constructed.
      initGame(); //初始化游戏数据
      //游戏剧情内容
      String lines[] = {
          "           \u90aa\u6076\u52bf\u529b\u7ec8",
          "\u4e8e\u88ab\u94f2\u9664\u4e86\uff01    \u6240",
          "\u6709\u7684\u5e02\u6c11\u4eec\u53c8\u53ef",
          "\u4ee5\u5b89\u9759\u7965\u548c\u7684\u751f",
          "\u6d3b\u7740\uff0c    \u5e76\u4e14\u4ed6\u4eec",
          "\u4ee5\u4f60\u4e3a\u8363\uff0c    \u4f60\u5df2",
          "\u6210\u4e3a\u4ed6\u4eec\u7684\u6c11\u65cf",
          "\u82f1\u96c4\uff01"
      };
      // The eight story lines are scrolled by paint while storyActive is set.
      storyLines = lines;
    }
    catch (Exception ex)
    {
      ex.printStackTrace();
    }
  }
  //按 posY 从小到大排序，返回新的 Vector
  public static final Vector sortByHeight(Vector vector)
  {
    // Selection sort on a copy: each pass scans remaining for the smallest posY and moves it to
    // sorted, so the input vector itself is not modified by this code. Cost is quadratic in the
    // element count, and every element must be an Enemy or the cast throws ClassCastException.
    Vector sorted = new Vector();
    Vector remaining = new Vector();
    for (int i = 0; i < vector.size(); i++)
      remaining.addElement(vector.elementAt(i));

    boolean flag = false;
    while (! flag)
    {
      Enemy enemy = null;
      for (int j = 0; j < remaining.size(); j++)
      {
        Enemy candidate = (Enemy)remaining.elementAt(j);
        // The first candidate seeds the minimum and later ones replace it only when strictly
        // lower, so among equal posY values the earliest remaining element is taken first.
        if (enemy == null)
          enemy = candidate;
        else
        if (candidate.posY < enemy.posY)
          enemy = candidate;
      }

      if (enemy != null)
      {
        sorted.addElement(enemy);
        // Each pass removes the chosen element, so remaining shrinks and the loop reaches an empty
        // list.
        remaining.removeElement(enemy);
      }
      else
      {
        // An empty remaining list leaves enemy null and ends the loop; an empty input returns an
        // empty Vector.
        flag = true;
      }
    }
    return sorted;
  }



  /**
   * Empty hook; calling it has no effect.
   */
  void onStageChanged(int i)
  {
  }

  /**
   * Returns a value from 0 to range-1: % keeps the sign of nextInt and Math.abs folds negatives
   * over. Example: nextInt -17 with range 5 gives -2, returned as 2. range must be non-zero or %
   * throws ArithmeticException.
   */
  public int randomBelow(int range)
  {
    return Math.abs(random.nextInt() % range);
  }

  /**
   * Reads settings from the record store "Dragon", creating it with a zeroed record 1 on first
   * run, so that saveProgress, which opens without creating, later finds the record.
   */
  void loadSavedProgress()

  {
    RecordStore recordstore = null;
    try
    {
      //打开或创建记录名为"Dragon"的记录
      recordstore = RecordStore.openRecordStore("Dragon", true);
      // Record 1 layout: bytes 0-1 are the saved score, big-endian; byte 2 is the sound flag; byte 3
      // is the music flag (1 means off in both). Four zero bytes mean score 0, sound on, music on.
      byte initialData[] = {0, 0, 0, 0};// 存储分数   音效   声音信息
      if (recordstore.getNumRecords() == 0)
      {
        recordstore.addRecord(initialData, 0, 4);
      }
      //得到索引为1的记录
      byte record[] = recordstore.getRecord(1);// 取数据

      // 存储分数（高位，低位）
      this.savedScore = ((record[0] & 0x00FF) << 8)+(record[1] & 0x00FF);
      // 存储音效信息addr(2)
      soundMuted = record[2];
      // 存储音乐信息addr(3)
      this.musicMuted = record[3];
      // Both score bytes were masked with 0xFF before combining, so a stored byte 0xE8 counts as
      // 232 rather than -24: bytes 3 and 0xE8 give 3*256+232 = 1000.
      recordstore.closeRecordStore();
    }
    catch (Exception exception)
    {
      // Failures are recorded only by appending the message to errorLog; the close below is
      // attempted and its own exception ignored.
      errorLog += exception.getMessage();
      try
      {
        recordstore.closeRecordStore();
      }//关闭
      catch (Exception exception1) { }
    }
  }

  /**
   * The WarningScreen constructor records the current screen and starts its display thread before
   * it is made current here.
   */
  void showWarningScreen()
  {
    Display.getDisplay(Main.instance).setCurrent(new WarningScreen(this));
  }

  /**
   * Writes the four-byte layout that loadSavedProgress decodes into record 1, splitting the score
   * into high and low bytes, so only its low 16 bits survive: 1000 is written as 3 and 0xE8. The
   * store is opened without creation, so the record must already exist.
   */
  void saveProgress()throws Exception
  {
    RecordStore recordstore = null;
    try
    {

          // 打开记录名为：Dragon
          recordstore = RecordStore.openRecordStore("Dragon", false);
          byte data[] = new byte[4];
          data[0] = (byte)((savedScore >> 8) & 0xFF);
          data[1] = (byte)(savedScore & 0xFF);
          data[2] = (byte)(soundMuted & 0xFF);
          data[3] = (byte)(musicMuted & 0xFF);
          recordstore.setRecord(1, data, 0, data.length);
          recordstore.closeRecordStore();
    }
    catch (Exception exception1)
    {
      try
      {
        recordstore.closeRecordStore();
      }
      catch (Exception exception2) { }
      // Any failure shows the warning screen and then rethrows, so callers learn the save did not
      // happen.
      showWarningScreen();
      throw new Exception("fdf");
    }

  }

  /**
   * Commands for the background music player: 0 creates it from "/a.mid" and starts it looping, 1
   * resumes it, 2 stops it only while STARTED, 3 releases it and clears the field. Every command
   * is skipped while musicMuted is 1; exceptions are printed and appended to errorLog.
   */
  void controlMusic(int i)
  {
    if(musicMuted == 1)//声音是否开启
    {
      return;
    }
    try
    {
      switch (i)
      {

      case 0:
        //前景音乐的启动   创建声音播放器
        bgmPlayer = Manager.createPlayer(getClass().getResourceAsStream("/a.mid"), "audio/midi");
        bgmPlayer.realize();
        bgmPlayer.prefetch();
        // A loop count of -1 repeats the MIDI until the player is stopped.
        bgmPlayer.setLoopCount(-1);
        bgmPlayer.start();
        break;
      case 1:
        // Stopping keeps the media time where it was, so start here continues from the point case
        // 2 paused at.
        if(bgmPlayer != null)
          {
            bgmPlayer.setLoopCount(-1);
            bgmPlayer.start();
          }
        break;

      case 2:
        if(bgmPlayer != null)
          {
            int state = bgmPlayer.getState();
            //正在播放时暂停
            if(state == Player.STARTED)
            {
              bgmPlayer.stop();// 暂停播放声音
            }
          }
        break;

      case 3:
        // Once the field is nulled, cases 1 and 2 skip the player until case 0 builds a new one.
        bgmPlayer.deallocate();
        bgmPlayer.close();
        bgmPlayer = null;
        System.gc();
        break;

      default:
        break;
      }
    }
    catch (Exception e)
    {
      e.printStackTrace();
      errorLog += e.getMessage();
    }
  }

  public void onCommand(Command command, Displayable displayable)
  {
    // Only EXIT commands are handled; every other command is ignored.
    if (command.getCommandType() == Command.EXIT)
      Main.exitGame();
  }

  /**
   * 游戏事件处理
   */
  void handleInput(){
    // Hold counts are 0 while up, 1 on the first frame down, and stop at 3. Indices follow
    // keyMasks: 0 up, 1 down, 2 left, 3 right, 4 left soft, 5 right soft, 6 fire, and 7 to 10 the
    // 1, 3, 7 and 9 keys.
    int keys[] = getKeyHolds();
    int i;

    // In the loading phase, any key held once frameCounter reaches 20 skips ahead: back to the
    // menu canvas if the story was playing, otherwise loadingShown is set so paint moves from the
    // score screen to the loading box. Once loadingShown is true, keys are ignored here.
    if (loading)
    {
      try
      {
        for (i = 0; i < keys.length; i++)
        {
          if(keys[i] <= 0||loadingShown||frameCounter < 20) { continue; }
          if(storyActive)
          {

            clearKeyState();
            releaseImages();
            Display.getDisplay(Main.instance)
                .setCurrent(Main.instance.menuCanvas);
            return;
          }
          loadingShown = true;//标志已加载
          frameCounter = 0;
          return;
        }
        return;
      }
      catch (Exception exception) { }
      return;
    }
    //游戏剧情
    if (storyActive)
    {
      // Any key during the story ends it early by switching to the loading phase; clearing
      // keyState keeps that press from also acting in the next phase.
      try
      {
        for (i = 0; i < keys.length; i++)
        {
          if(keys[i] <= 0)
          {
            continue;
          }
          clearKeyState();
          loading = true;
          return;
        }
        return;
      }
      catch (Exception exception1) { }
      return;
    }
    //左软键：仅清除按键状态
    if(keys[4] > 0)
    {
      clearKeyState();
      return;
    }
    if(keys[5] > 0)//右软键：打开或处理暂停菜单
    {
      clearKeyState();
      // With the pause menu open, the right soft key confirms the highlighted option: cursor 0
      // resumes music and closes the menu, cursor 1 releases the player and images and shows the
      // menu canvas. With the menu closed, the same key pauses music and opens it.
      if(menuOpen)
      {
        if(menuCursor == 0) //第一个选项：继续游戏
        {
          controlMusic(1);//恢复音乐播放
          menuOpen = false;
        }
        else//第二个选项：退出游戏
        {
          controlMusic(3);   //关闭播放器
          releaseImages();  //图片的内存释放
          //返回主界面
          Display.getDisplay(Main.instance)
              .setCurrent(Main.instance.menuCanvas);
        }
        return;
      }
      controlMusic(2);   //暂停播放音乐
      menuOpen = true;   //打开菜单
      return;
    }
    //菜单显示中用上下键切换选项
    if(menuOpen&&(keys[0] > 0||keys[1] > 0))
    {
      clearKeyState();
      // With only two options, up and down both just flip the cursor between 0 and 1.
      menuCursor = (byte)(menuCursor != 0?0:1);
    }
    //游戏进行中的方向与动作键
    if ((storyActive) ||(menuOpen )||( fadingOut)||(loading) ||(hero.dead))
      return;

    {
      //向上
      if (keys[0] > 0)
      {
        // The movement and action keys form an else-if chain, so only the first held one in the
        // order up, down, left, right, fire, 1, 3 acts each frame. Directions are refused during a
        // jump, roll, flip or return. A new direction restarts the animation at frame 0, while
        // repeating the current one only sets recoverTimer to 3.
        if ((hero.jumping) || (hero.rolling) || (hero.flipping)
            || (hero.returning))
        {
          return;
        }
        // Any direction press cancels charging, holding, kicking and the dash flag.
        chargingFire = false;
        hero.holding = false;
        hero.kicking = false;
        dashReady = false;
        if (hero.direction != 2)
        {
          hero.direction = 2;
          hero.frameIndex = 0;
          hero.recoverTimer = 0;
        }
        else
        {
          hero.recoverTimer = 3;
        }
      }
      else//向下
      if (keys[1] > 0)
      {
        if ((hero.jumping) || (hero.rolling) || (hero.flipping)
            || (hero.returning))
        {
          return;
        }
        chargingFire = false;
        hero.holding = false;
        hero.kicking = false;
        dashReady = false;
        if (hero.direction != 3)
        {
          hero.direction = 3;
          hero.frameIndex = 0;
          hero.recoverTimer = 0;
        }
        else
        {
          hero.recoverTimer = 3;
        }
      }
      else//向左
      if (keys[2] > 0)
      {
        if ((hero.jumping) || (hero.rolling) || (hero.flipping)
            || (hero.returning))
        {
          return;
        }
        chargingFire = false;
        hero.holding = false;
        hero.kicking = false;
        dashReady = false;
        if (hero.direction != 1)
        {
          // Only left and right change facing (1 left, 0 right); up and down change direction
          // alone.
          hero.facing = 1;
          hero.direction = 1;
          hero.frameIndex = 0;
          hero.recoverTimer = 0;
        }
        else
        {
          hero.recoverTimer = 3;
        }
      }
      else//向右
      if (keys[3] > 0)
      {
        if ((hero.jumping) || (hero.rolling) || (hero.flipping)
            || (hero.returning))
        {
          return;
        }
        chargingFire = false;
        hero.holding = false;
        hero.kicking = false;
        dashReady = false;
        if (hero.direction != 0)
        {
          hero.facing = 0;
          hero.direction = 0;
          hero.frameIndex = 0;
          hero.recoverTimer = 0;
        }
        else
        {
          hero.recoverTimer = 3;
        }
      }
      else//攻击键
      if (keys[6] > 0)
      {
        // A count of 1 means the first frame of a press; a held fire key (count 2 or 3) takes the
        // else branch and starts a hold.
        if (keys[6] < 2)
        {
          if ((hero.attacking) || (hero.kicking) || (hero.holding)
              || (hero.jumping) || (hero.flipping) || (hero.rolling)
              || (hero.returning))
          {
            return;
          }
          // While chargingFire is set, a tap flips instead of kicking or holding.
          if(chargingFire)
          {
          	hero.flipping = true;
          }
          else
          {
	          int now = frameCounter;
	          // frameLimit marks an earlier tap. A gap of 5 or more resets it to now, so the tap
	          // kicks; a gap of exactly 4 holds and resets it; smaller gaps kick. Example:
	          // frameLimit 100, tap at 102 kicks, tap at 104 holds, tap at 107 resets to 107 and
	          // kicks. After frameCounter wraps to 0 the gap is negative and the tap kicks.
	          if ((now - hero.frameLimit) >= 5)
	          {
	            hero.frameLimit = now;
	          }
	          if((now - hero.frameLimit) >= 4)
	          {
	            hero.holding = true;
	            hero.frameLimit = now;
	          }
	          else
	          {
	            hero.kicking = true;
	          }
          }
          // Each started action restarts frame2 and sets direction back to facing, undoing an up
          // or down direction.
          hero.frame2 = 0;
          hero.direction = hero.facing;

        }
        else
        {
          if ((hero.attacking) || (hero.holding) || (hero.jumping)
              || (hero.kicking) || (hero.flipping) || (hero.rolling)
              || (hero.returning))
          {
            return;
          }
          hero.frame2 = 0;
          hero.direction = hero.facing;
          hero.holding = true;
        }

      }
      else
        //跳跃
        if (keys[7] > 0)
        {
          // Jump needs at least 50 energy and drawEnergyBar then drains 10 per frame, so from 50
          // it has five frames of energy. homeY keeps jumpY so drawEnergyBar can restore it when
          // energy runs out.
          if ((hero.attacking) || (hero.kicking) || (hero.holding)
              || (hero.jumping) || (hero.flipping) || (hero.rolling)
              || (energy < 50) || (hero.returning))
          {
            return;
          }
          hero.frame2 = 0;
          hero.direction = hero.facing;
          hero.jumping = true;
          hero.homeY = hero.jumpY;
          energyCost = 10;
        }
        else
          //翻滚
          if (keys[8] > 0)
          {
            // Roll needs at least 35 energy and costs 5 per frame, so from 35 it has seven frames
            // of energy.
            if ((hero.attacking) || (hero.kicking) || (hero.holding)
                || (hero.jumping) || (hero.flipping) || (hero.rolling)
                || (energy < 35) || (hero.returning))
            {
              return;
            }
            hero.frame2 = 0;
            hero.direction = hero.facing;
            hero.rolling = true;
            hero.homeY = hero.jumpY;
            hero.baseY = hero.homeY;
            energyCost = 5;
          }
    }
  }

  /**
   * 绘制游戏内部的hud界面
   * @param g
   */
  void drawHud(Graphics g)
  {
    //关卡标志显示阶段
    if((transitionTimer & 255) < 20)
    {

      // transitionTimer packs three fields: bits 0-7 count frames (this branch runs while they are
      // below 20), bits 8-15 select badge 1 to 5, and bits 16-31 hold a progress value v.
      // resetStage and showNotify set it to 20, which selects the plain HUD below.
      g.drawImage(hudFrameImage, 0, 0, 0);
      if (stage <= 5)
      {
        // Stage numbers above 5 still show the digit 5.
        renderer.drawDigit(g, 144, 10, visibleStage);
      }
      else
      {
        renderer.drawDigit(g, 144, 10, 5);
      }
    	switch((transitionTimer>>8)&255)
    	{
    	case 1:
    	      g.drawImage(hudBar, 107, 19, 0);
    	      renderer.drawBadge(g, 156, 14, 1);
    	      g.setColor(0);
    	      // The black fill narrows as v grows: width 42*(30-v)/30, so v 0 gives 42, v 15 gives
    	      // 21 and v 30 gives 0. Cases 2 and 5 use 40 and 50 as the full value.
    	      g.fillRect(110, 22, 42 * (30 - ((transitionTimer >> 16) & 65535)) / 30, 5);
              break;
            case 2:
              g.drawImage(hudBar, 107, 19, 0);
              renderer.drawBadge(g, 156, 14, 2);
              g.setColor(0);
              g.fillRect(110, 22, 42 * (40 - ((transitionTimer >> 16) & 65535)) / 40, 5);
              break;
            case 3:
              g.drawImage(hudBar, 107, 19, 0);
              renderer.drawBadge(g, 156, 14, 3);
              g.setColor(0);
              g.fillRect(110, 22, 42 * (30 - ((transitionTimer >> 16) & 65535)) / 30, 5);
              break;
            case 4:
              g.drawImage(hudBar, 107, 19, 0);
              renderer.drawBadge(g, 156, 14, 4);
              g.setColor(0);
              g.fillRect(110, 22, 42 * (30 - ((transitionTimer >> 16) & 65535)) / 30, 5);
              break;

      case 5:
        g.drawImage(hudBar, 107, 19, 0);
        renderer.drawBadge(g, 156, 14, 5);
        g.setColor(0);

        // From 50 upward, case 5 shows overheatIcon in place of the gauge.
        if(((transitionTimer >> 16) & 0xffff) >= 50)
          g.drawImage(overheatIcon, 107, 19, 0);
        else
        {
          g.fillRect(110, 22, 42 * (50 - ((transitionTimer >> 16) & 65535)) / 50, 5);
        }

    	}
        // A progress value of 0 makes ghostImage blink on alternating frames.
        if(((transitionTimer >> 16) & 65535) <= 0)
        {
          if(frameCounter % 2 == 0)
          {
            g.drawImage(ghostImage, 158, 16, 0);
          }
        }
        if(hero.attacking)
        {
          if(frameCounter % 2 == 0)
          {
            renderer.drawBadge(g, 6, 5, 0);
          }
        }


        if(hero.dead)       //角色死亡时闪烁
        {
          if(frameCounter % 2 == 0)
          {
            g.drawImage(ghostImage, 8, 7, 0);
          }
        }
        g.setColor(0);

        // The health gauge is blanked from x 87 leftward by the missing health: health 100 gives
        // width 0, health 50 gives width 21 covering x 66 to 87. The plain HUD and the energy
        // gauge use the same formula.
        g.fillRect(87 - 42 * (100 - hero.health) / 100, 11, 42 * (100 - hero.health) / 100, 5);

      if(!menuOpen)
      {
        // Only the low byte advances, from below 20 up to 20, after which the else branch takes
        // over, so the increment never carries into the selector bits; an open menu freezes it.
        transitionTimer++;
      }
    }
    else//hud显示部分
    {
      g.drawImage(hudFrameImage, 0, 0, 0);
      if (stage > 5)
      {
        renderer.drawDigit(g, 144, 10, 5);
      }
      else
      {
        renderer.drawDigit(g, 144, 10, visibleStage);
      }
      stageRunning = false;
      g.setColor(0);

      g.fillRect(87 - 42 * (100 - hero.health) / 100, 11, 42 * (100 - hero.health) / 100, 5);
      //循环显示标记动画
      if(spawnPhase == 0)
      {
        // While the menu is closed, spawnPhase cycles 0 to 5: phases 0 to 4 slide marker frames
        // through the y 14, 19 and 24 slots and phase 5 draws none, giving a six-frame loop.
        renderer.drawMarker(g, 156, 14, 2);
      }
      else
      if(spawnPhase == 1)
      {
        renderer.drawMarker(g, 156, 14, 1);
        renderer.drawMarker(g, 156, 19, 2);
      }
      else
      if(spawnPhase == 2)
      {
        renderer.drawMarker(g, 156, 14, 0);
        renderer.drawMarker(g, 156, 19, 1);
        renderer.drawMarker(g, 156, 24, 2);
      }
      else
      if(spawnPhase == 3)
      {
        renderer.drawMarker(g, 156, 19, 0);
        renderer.drawMarker(g, 156, 24, 1);
      }
      else
      if(spawnPhase == 4)
      {
        renderer.drawMarker(g, 156, 24, 0);
      }
      if (!menuOpen)
      {
        if (spawnPhase == 5)
        {
          spawnPhase = 0;
        }
        else
        {
          spawnPhase++;
        }
      }
    }
  }


  /**
   * Draws blinkIcon on even blinkTimer values and counts down only while above 1, so the timer
   * settles at 1 with the icon hidden. Example: 4 draws, 3 hides, 2 draws, 1 hides and stays there
   * until blinkTimer is set again.
   */
  void drawBlink(Graphics g) //闪烁显示图标
  {
    if(blinkTimer < 1)
    {
      return;
    }
    if (blinkTimer % 2 == 0)
    {
      g.drawImage(blinkIcon, 68, 59, 0);
    }
    if(blinkTimer > 1)
    {
      blinkTimer--;
    }
  }

  void drawScoreScreen(Graphics g)
  {
    // Runs every frame of the score phase; releaseImages reloads coverImage whenever it is null,
    // so the cover exists before it is drawn below.
    releaseImages();
    g.setColor(0);

    g.fillRect(0, 0, 176, 204);
    g.drawImage(coverImage, 0, 0, 0);
    g.setColor(0x99ccff);
    g.drawRect(10, 108, 155, 87);
    g.drawLine(11, 183, 164, 183);
    g.drawImage(scoreBoardImage, 105, 97, 0);

    renderer.drawDigit(g, 154, 99, stage - 1);
    for (int i = 0; i < 5; i++)
      {
        //逐个增加图标数量
        if(hero.scores[i] != 0)
        {
          // Icons for reward i grow by one every third frame until they equal hero.scores[i]; only
          // then do its points climb by 5 per frame toward scores[i]*10*(i+1).
          for(int j = 0; j < rewardCounts[i][0]; j++)
          {
            SpriteRenderer.drawClipped(g, 22 + j * 10, 114 + 14 * i, iconSheet, i * 9, 0, 9, 10);
          }
          if((rewardCounts[i][0] < hero.scores[i] )&& frameCounter % 3 == 0)
            rewardCounts[i][0]++;
        }
        renderer.drawNumber(g, 153, 116 + 14 * i, rewardCounts[i][1]);
        if(rewardCounts[i][1] < hero.scores[i] * 10 * (i + 1) && rewardCounts[i][0] == hero.scores[i])
        {

          rewardCounts[i][1] += 5; //分数逐步增加
          // The target is always a multiple of 10, so 5-point steps land on it exactly and it is
          // added to score once. Example: i 2 with scores 3 gives target 90, reached after 18
          // frames, then score rises by 90. A zero score has target 0 and adds nothing.
          if(rewardCounts[i][1] == hero.scores[i] * 10 * (i + 1))
          {
            score += rewardCounts[i][1];
          }
        }
      }
    //总分
    renderer.drawNumberTrailing(g, 153, 187, score);
  }



//能量条
  void drawEnergyBar(Graphics g)
  {
    // Besides drawing the energy gauge, this applies the per-frame energy rules, so energy changes
    // only on frames where paint calls it, which it skips while hudHidden is set. Nothing runs
    // during the story.
    if(storyActive)
    {
      return;
    }
    if(healFull)
    {//开启后主角生命值保持为100
      hero.health = 100;
    }

    // Energy is frozen while the menu is open. Jumping or rolling drains energyCost each frame;
    // otherwise energy gains 10 on every tenth frame, capped at 100, so a refill from 0 takes
    // about 100 frames.
    if(!menuOpen)
    {
      if (hero.jumping || hero.rolling)
      {
      	energy -= energyCost;    //自动扣除能量

      }
      else//能量自动增加
      {
        if(frameCounter % 10 == 0)
        {
      	  energy += 10;  //能量条上升
        }
        if(energy > 100)
        {
          energy = 100;
        }
      }
      // Running out cancels jump, roll, movement and dash, and puts jumpY back to the homeY saved
      // when the move started.
      if(energy <= 0)//当能量消耗完毕停止跳跃，滚动
      {
        energy = 0;
        hero.jumping = false;
        hero.rolling = false;
        hero.moving = false;
        dashReady = false;
        hero.frame2 = 0;
        hero.jumpY = hero.homeY;
      }
    }
    g.setColor(0);
    g.fillRect(87 - 42 * (100 - energy) / 100, 22, 42 * (100 - energy) / 100, 5);
  }

  /**
   * 取得当前可用按键
   */
  public final int getKeyState()
  {
    return keyState;
  }


  /**
   * 取得所有按键状态 返回按键状态
   */
  public int[] getKeyHolds()
  {
    return updateKeyHolds(getKeyState());
  }

  /**
   * 更新抬起键，按键状态
   * @param keyStates
   * @return
   */
  public int[] updateKeyHolds(int keyStates)
  {
    // Counts frames each mask has been held: any set bit in the mask raises its counter, capped at
    // 3, and a clear mask resets it to 0. The same keyHoldCounts array is returned on every call.
    // Example: fire held four frames reads 1, 2, 3, 3.
    for (int j = 0; j < keyMasks.length; j++)
    {
      if((keyStates & keyMasks[j]) != 0)//按下某个键的时候
      {
        if(++keyHoldCounts[j] > 3)
        {
          keyHoldCounts[j] = 3;//最多计为3
        }
      }
      else//未按下按键时，按键次数为0
      {
        keyHoldCounts[j] = 0;
      }

    }
    return keyHoldCounts;
  }

  /**
   * 游戏失去焦点处理
   */
  public void hideNotify()
  {
    // Flags the repaint thread suspended and services one last repaint before returning.
    gameThread.suspended = true;
    repaint();
    serviceRepaints();
  }

  /**
   * 游戏获取焦点处理
   */
  public void showNotify()
  {
    // resumeFrames 2 makes the next two paints draw the scene without updating entities or
    // blinking; the paired repaint and serviceRepaints calls paint those two frames before
    // returning. transitionTimer 20 selects the plain HUD.
    gameThread.suspended = false;
    resumeFrames = 2;
    transitionTimer = 20;
    repaint();
    serviceRepaints();
    repaint();
    serviceRepaints();
  }


  /**
   * 游戏初始化
   */
  void resetStage()
  {
    // Returns every per-stage flag, counter and gauge to its starting value. Clearing loading and
    // loadingShown ends the loading phase, so the next paint runs the game; loadStage calls this
    // last.
    keyState = 0;
    storyScroll = 135;
    menuCursor = 0;
    idleCounter = 0;
    blinkTimer = 0;
    energy = 100;
    energyCost = 0;
    transitionTimer = 20;
    stageRunning = true;
    storyActive = false;
    loading = false;
    hudHidden = false;
    fadingOut = false;
    exitRequested = false;
    chargingFire = false;
    dashReady = false;
    menuOpen = false;
    loadingShown = false;
    world.dirty = true;
    world.nextSpawnAt = 0;
    world.distance = 0;
    world.scrollX = 0;//卷轴位置
    spawnPhase = 0;
    for (int i = 0; i < 20; i++)
    {
      eventFlags[i] = 0;
    }

    for (int i = 0; i < 5; i++)
    {
      int counts[] = rewardCounts[i];
      rewardCounts[i][1] = 0;
      counts[0] = 0;
    }
    // Each call creates a new player, unless music is muted.
    controlMusic(0);//创建声音播放器
  }

  /**
   * 释放图片
   */
  void releaseImages()
  {
    // Drops references to the stage images and enemy sprites, ensures coverImage is loaded, clears
    // the menu canvas's busy flag and stops the first three sound players. A MediaException on one
    // player is swallowed so the others are still stopped.
    try
    {
      if (enemy1Image != null)
      {
        enemy1Image = null;
        enemy1Sprite = null;
      }
      if (enemy3Image != null)
      {
        enemy3Image = null;
        enemy3Sprite = null;
      }
      backgroundBottom5 = null;
      backgroundTop5 = null;
      backgroundBottom4 = null;
      backgroundTop4 = null;
      backgroundTop3 = null;
      backgroundBottom3 = null;
      backgroundBottom1 = null;
      backgroundTop1 = null;

      xiaImage = null;
      if (coverImage == null)
      {
        coverImage = Image.createImage("/cover.png");
      }

      mainMidlet.menuCanvas.busy = false;
      for (int i = 0; i < 3; i++)
      {
        try
        {
          soundBank.players[i].stop();
          soundBank.players[i].deallocate();
        }
        catch (MediaException mediaexception) { }
      }
      System.gc();
    }
    catch (Exception ex)
    {
      ex.printStackTrace();
    }
  }

  /**
   * 游戏初始化数据
   */
  void initGame()throws Exception
  {
    // world, renderer and soundBank receive this canvas; keyHoldCounts is sized from keyMasks,
    // which the constructor assigns first; the repaint thread starts last and is flagged suspended
    // until showNotify clears the flag.
    world = new Stage(this);
    renderer = new SpriteRenderer(this);//绘制
    soundBank = new SoundManager(this);
    heroSprite = new Sprite(heroImage, 51, 52);//主角
    playerSprite = new Sprite(playerImage, 56, 58);
    shotSprite = new Sprite(shotImage, 21, 61);
    bulletSprite = new Sprite(bulletImage, 47, 47);
    wideSprite = new Sprite(wideSpriteImage, 92, 49);
    miniSprite = new Sprite(miniImage, 29, 23);
    keyHoldCounts = new int[keyMasks.length];//获取按键数组的大小
    gameThread = new RepaintThread(this);
    gameThread.start();
    gameThread.suspended = true;
  }


  public final void keyPressed(int keyCode)
  {
    // Press and release both go through setKeyState, which holds the key-code mapping.
    setKeyState(keyCode, true);
  }

  public final void keyReleased(int keyCode)
  {
    setKeyState(keyCode, false);
  }


  //加载关卡
  void loadStage() throws Exception//加载关卡和显示
  {
    try
    {
      // Clears keys so presses made during loading do not carry into play.
      clearKeyState();
      // visibleStage fixes the number the HUD shows for this stage.
      visibleStage = stage;
      if (coverImage != null)
      {
        coverImage = null;
      }
      if (bossImage != null)
      {
        bossSprite = null;
        bossImage = null;
      }
      System.gc();
      if (xiaImage == null)
      {
        xiaImage = Image.createImage("/xia.png");
      }
      System.gc();

      if (enemy1Image == null)
      {
        enemy1Image = Image.createImage("/enemy1.png");
        enemy1Sprite = new Sprite(enemy1Image, 58, 57);
        System.gc();
      }
      if (enemy3Image == null)
      {
        enemy3Image = Image.createImage("/enemy3.png");
        enemy3Sprite = new Sprite(enemy3Image, 69, 67);
        System.gc();
      }

      // Emptying the three world lists and then adding a fresh Actor leaves the hero as the only
      // entity when the waves are queued.
      if (world.entities != null)
      {
        world.entities.removeAllElements();
      }
      if (world.transientEffects != null)
      {
        world.transientEffects.removeAllElements();
      }
      if (world.waveQueue != null)
      {
        world.waveQueue.removeAllElements();
      }
      if (hero != null)
      {
        hero = null;
      }
      hero = new Actor(this);
      world.entities.addElement(hero);

      // Reads at most 120 bytes, until the file ends; the whole wave table for a stage must fit
      // in that buffer, and the tail past the file stays zeros, which later parse as zero-count
      // waves.
      InputStream levelStream = getClass().getResourceAsStream("/l" + stage + ".dat");//读取该关卡文件
      byte levelData[] = new byte[120];
      // The loop stops when read returns -1 or the buffer is full; a partial read adds n to the
      // offset and continues.
      for (int off = 0, n = 0; n >= 0 && off < levelData.length; off += n)
      {
        n = levelStream.read(levelData, off, levelData.length - off);
      }
      levelStream.close();

      ByteArrayInputStream byteStream = new ByteArrayInputStream(levelData);//怪物数据二进制
      DataInputStream dataStream = new DataInputStream(byteStream);
      // Wave table layout, all big-endian: a short wave count, then per wave a short time, a count
      // byte with that many byte pairs, and a second count byte with its pairs. Example: one wave
      // with two first pairs and one second pair takes 2+2+1+4+1+2 = 12 bytes.
      short waveCount = dataStream.readShort();
      for (int k = 0; k < waveCount; k++)
      {
        short waveTime = dataStream.readShort();
        byte firstCount = dataStream.readByte();
        byte firstPairs[][] = new byte[firstCount][2];
        for (int l = 0; l < firstCount; l++)
        {
          firstPairs[l][0] = dataStream.readByte();
          firstPairs[l][1] = dataStream.readByte();
        }

        byte secondCount = dataStream.readByte();
        byte secondPairs[][] = new byte[secondCount][2];
        for (int j = 0; j < secondCount; j++)
        {
          byte first = dataStream.readByte();
          byte second = dataStream.readByte();
          secondPairs[j][0] = first;
          secondPairs[j][1] = second;
        }

        // LevelData receives the second pair list before the first, the reverse of file order.
        world.waveQueue.addElement(new LevelData(waveTime,  secondPairs, firstPairs));
      }

      byteStream.close();
      dataStream = null;
      levelStream = null;
      levelData = null;
      // The old backgrounds are dropped before the new pair loads, so both are not held at once.
      backgroundBottom5 = null;
      backgroundTop5 = null;
      backgroundBottom4 = null;
      backgroundTop4 = null;
      backgroundTop3 = null;
      backgroundBottom3 = null;
      backgroundBottom1 = null;
      backgroundTop1 = null;
      System.gc();
      // Stages 1 and 2 share the back1 images; stage numbers outside 1 to 5 load no background.
      switch (stage)
      {
      case 1:
    	backgroundTop1 = Image.createImage("/back1a.png");
    	backgroundBottom1 = Image.createImage("/back1b.png");
        break;
      case 2:
    	  backgroundTop1 = Image.createImage("/back1a.png");
    	  backgroundBottom1 = Image.createImage("/back1b.png");
        break;

      case 3:
        backgroundTop3 = Image.createImage("/back3a.png");
        backgroundBottom3 = Image.createImage("/back3b.png");
        break;

      case 4:
        backgroundTop4 = Image.createImage("/back4a.png");
        backgroundBottom4 = Image.createImage("/back4b.png");
        break;

      case 5:
        backgroundTop5 = Image.createImage("/back5a.png");
        backgroundBottom5 = Image.createImage("/back5b.png");
        break;
      default:
        break;
      }
      resetStage();
    }
    catch (Exception exception)
    {
      exception.printStackTrace();
    }
  }

  protected void paint(Graphics g)
  {
    // Each paint is one frame: frameCounter advances only while the menu is closed and wraps at
    // 10000. handleInput runs before the phase checks, so a key can change the phase drawn in the
    // same frame.
    if (!menuOpen)
    {
      frameCounter++;
      if(frameCounter == 10000)
      {
        frameCounter = 0;
      }
    }

    handleInput();//游戏事件处理
    if(loading)//加载游戏
    {
      // When loadingShown is set, the loading box draws, and loadStage runs on each frame from
      // frameCounter 10 onward until its resetStage clears loading.
      if(loadingShown)
      {
        g.setColor(0xffff00);

        g.drawRect(49, 82, 77, 29);
        g.drawRect(48, 81, 79, 31);
        g.setColor(0);
        g.fillRect(50, 83, 76, 28);
        g.setColor(0xffffff);
        g.drawString("加载中...", 88, 88, Graphics.HCENTER
                     | Graphics.TOP);
        if(frameCounter >= 10)
          try
          {
            loadStage();
          }
          catch (Exception exception)
          {
          }
      }
      else
      {
	        // Before loadingShown, the score screen plays for 100 frames, then returns to the menu
	        // if the story was playing or moves on to the loading box.
	        drawScoreScreen(g);
	        if(frameCounter >= 100)
	        {
	          if(storyActive)
	          {
	            releaseImages();
	            Display.getDisplay(Main.instance)
	                .setCurrent(Main.instance.menuCanvas);
	          }
	          else
	          {
	          loadingShown = true;
	          frameCounter = 0;
	          }
	        }
      }
      return;
    }
    //游戏剧情文字滚动
    if(storyActive)
    {
      g.setColor(0);
      g.fillRect(20, 20, 136, 130);
      g.setColor(0xffffff);//设置文字颜色
      // storyScroll starts at 135 and drops by one per frame; line i sits at storyScroll+18i and
      // is drawn only between y 20 and 129, with black bands covering the edges afterwards. The
      // last line leaves once storyScroll+126 is below 20, after 242 frames, which starts loading.
      for(int i = 0; i < storyLines.length; i++)
      {
        //每行文字间相距18
        if((storyScroll + i * 18) >= 20 && (storyScroll + i * 18) < 130)
        {
          g.drawString(storyLines[i], 30, storyScroll + i * 18, 0);
        }
      }
      storyScroll--;
      g.setColor(0);
      g.fillRect(20, 20, 136, 20);
      g.fillRect(20, 130, 136, 20);
      if((storyScroll + (storyLines.length - 1) * 18) < 20)
      {
        loading = true;
        frameCounter = 0;
      }
      // With resumeFrames at 0 the story frame ends here; otherwise drawing continues into the
      // game scene.
      if(resumeFrames == 0)
        return;
    }
    world.paintGround(g);
    world.paintEffects(g);
    // Entities update only when no resume frames remain and the menu is closed, so a paused scene
    // still paints but stands still.
    if (resumeFrames == 0 && !menuOpen)
    {
      world.updateEntities();   //更新游戏中各对象
    }

    world.paintEntities(g);
    if (resumeFrames == 0 && !menuOpen)
    {
      drawBlink(g);
    }
    // While fadingOut is set, gameOverImage shows as long as frameCounter is below 15; after that
    // images are released and the menu canvas returns.
    if(fadingOut)
    {
      if(frameCounter < 15) {
        g.drawImage(gameOverImage, 88, 85, Graphics.TOP | Graphics.HCENTER);
      }
      else//否则释放图片
      {
        releaseImages();
        Display.getDisplay(Main.instance)
            .setCurrent(Main.instance.menuCanvas);
      }
    }

      // The arrows mark row y 63 for cursor 0 and row y 79 for cursor 1, and the two option images
      // swap between the rows.
      if(menuOpen)
      {
        if(menuCursor == 0)//选中第一个选项
        {
          SpriteRenderer.drawClipped(g, 69, 62, optionOneImage, 193, 0, 34, 12);
          SpriteRenderer.drawClipped(g, 67, 78, optionTwoImage, 227, 0, 38, 12);
          SpriteRenderer.drawClipped(g, 60, 63, arrowIcons, 0, 0, 6, 9);
          SpriteRenderer.drawClipped(g, 106, 63, arrowIcons, 6, 0, 6, 9);
        }
        else//选中第二个选项
        {
          SpriteRenderer.drawClipped(g, 69, 62, optionTwoImage, 193, 0, 34, 12);
          SpriteRenderer.drawClipped(g, 67, 78, optionOneImage, 227, 0, 38, 12);
          SpriteRenderer.drawClipped(g, 60, 79, arrowIcons, 0, 0, 6, 9);
          SpriteRenderer.drawClipped(g, 106, 79, arrowIcons, 6, 0, 6, 9);
        }
      }
    // The HUD draws with the origin 170 pixels down, so HUD coordinates such as y 11 land at
    // screen y 181.
    g.translate(0, 170);
    drawHud(g);//显示游戏内部的界面
    if (!hudHidden)
    {
      drawEnergyBar(g);
    }
    g.translate(0, 0);
    // resumeFrames is spent one per frame, ending the short resume period begun in showNotify.
    if (resumeFrames > 0) {
      resumeFrames--;
    }
  }

  /**
   * Empty hook called with EVENT_PRESSED or EVENT_RELEASED and a key index constant.
   */
  public void onActionChanged(int i, int j)
  {
  }


  /**
   * Maps a key code to a bit in keyState. Soft keys are tested first, then centre or 5 with the
   * menu open, then game actions, then digits, so a digit the device reports as a game action sets
   * the action bit instead of its own. Releasing a soft key clears every bit.
   */
  private void setKeyState(int keyCode, boolean isKeyPressed)
  {
    if (keyCode == -21)//左软键
    {
      if (isKeyPressed) {
        keyState |= 0x200000;
      }
      else {
        keyState = 0;
      }
    }
    else if (keyCode == -22)//右软键
    {
      if(isKeyPressed) {
        keyState |= 0x400000;
      }
      else {
        keyState = 0;
      }
    }
    else if ((menuOpen) && ((keyCode == -20) || (keyCode == 53)))//菜单打开时中键或5键视为右软键
    {
      // With the menu open, centre or 5 acts as the right soft key, so either confirms the
      // highlighted option.
      if(isKeyPressed) {
        keyState |= 0x400000;
      }
      else
        keyState = 0;
      return;
   }
    else if (getGameAction(keyCode) == UP)
    {      // up向上
      
      if (isKeyPressed) {
        keyState |= 0x20000;
        onActionChanged(0, 17);
      }
      else {
        keyState &= ~0x20000;
        onActionChanged(1, 17);
      }
    }
    else if (getGameAction(keyCode) == LEFT){
      if (isKeyPressed) {
        keyState |= 0x10000;
        onActionChanged(0, 16);
      }
      else {
        keyState &= ~0x10000;
        onActionChanged(1, 16);
      }
    }
    
    else if (getGameAction(keyCode) == RIGHT) {
      if (isKeyPressed) {
        keyState |= 0x40000;
        onActionChanged(0, 18);
      }
      else {
        keyState &= ~0x40000;
        onActionChanged(1, 18);
      }
    }
    else if (getGameAction(keyCode) == DOWN) {
      
      if (isKeyPressed) {
        keyState |= 0x80000;
        onActionChanged(0, 19);
      }
      else {
        keyState &= ~0x80000;
        onActionChanged(1, 19);
      }
    }
    else if (getGameAction(keyCode) == FIRE) {
        
      if (isKeyPressed) {
        keyState |= 0x100000;
        onActionChanged(0, 20);
      }
      else {
        keyState &= ~0x100000; 
        onActionChanged(1, 20);
      }
    }
    else {
      // Digits, * and # set bits 0x1 to 0x800 in key order, and onActionChanged gets the matching
      // KEY_ index.
      switch (keyCode) {
      case KEY_NUM0: //0
        if (isKeyPressed) {
          keyState |= 1;
          onActionChanged(0, 0);
        }
        else {
          keyState &= ~1;
          onActionChanged(1, 0);
        }
        break;

      case KEY_NUM1://1键
        if (isKeyPressed) {
          keyState |= 2;
          onActionChanged(0, 1);
        }
        else {
          keyState &= ~2;
          onActionChanged(1, 1);
        }
        break;

      case KEY_NUM2://2键
        if (isKeyPressed) {
          keyState |= 4;
          onActionChanged(0, 2);
        }
        else {
          keyState &= ~4;
          onActionChanged(1, 2);
        }
        break;

      case KEY_NUM3://3键
        if (isKeyPressed) {
          keyState |= 8;
          onActionChanged(0, 3);
        }
        else {
          
          keyState &= ~8;
          onActionChanged(1, 3);
        }
        break;

      case KEY_NUM4://4键
        if (isKeyPressed) {
          keyState |= 0x10;
          onActionChanged(0, 4);
        }
        else {
          
          keyState &= ~0x10;
          onActionChanged(1, 4);
        }
        break;

      case KEY_NUM5://5键
        if (isKeyPressed) {
          keyState |= 0x20;
          onActionChanged(0, 5);
        }
        else {
          
          keyState &= ~0x20;
          onActionChanged(1, 5);
        }
        break;

      case KEY_NUM6://6键
        if (isKeyPressed) {
          keyState |= 0x40;
          onActionChanged(0, 6);
        }
        else {
          
          keyState &= ~0x40;
          onActionChanged(1, 6);
        }
        break;

      case KEY_NUM7://7键
        if (isKeyPressed) {
          keyState |= 0x80;
          onActionChanged(0, 7);
        }
        else {
          
          keyState &= ~0x80;
          onActionChanged(1, 7);
        }
        break;

      case KEY_NUM8://8键
        if (isKeyPressed) {
          keyState |= 0x100;
          onActionChanged(0, 8);
        }
        else {
          
          keyState &= ~0x100;
          onActionChanged(1, 8);
        }
        break;

      case KEY_NUM9://9键
        if (isKeyPressed) {
          keyState |= 0x200;
          onActionChanged(0, 9);
        }
        else {
          
          keyState &= ~0x200;
          onActionChanged(1, 9);
        }
        break;
      case Canvas.KEY_STAR://*号键
        if (isKeyPressed) {
          keyState |= 0x400;
          onActionChanged(0, 10);
        }
        else {
          keyState &= ~0x400;
          onActionChanged(1, 10);
        }
        break;

      case Canvas.KEY_POUND://#
        if (isKeyPressed) {
          keyState |= 0x800;
          onActionChanged(0, 11);
        }
        else {
          
          keyState &= ~0x800;
          onActionChanged(1, 11);
        }
        break;

     }
    }
  }// 按键赋值

  public final void clearKeyState()
  {
    // Bits are set only on a press, so after clearing, a key that is still held stays unseen until
    // it is pressed again, and updateKeyHolds resets its count.
    keyState = 0;
  }

  /**
   * Key indices as passed to onActionChanged: 0 to 11 for digits, * and #, and 16 to 20 for the
   * game actions.
   */
  public final static int KEY_0 = 0;//按键索引定义
  public final static int KEY_1 = 1;
  public final static int KEY_2 = 2;
  public final static int KEY_3 = 3;
  public final static int KEY_4 = 4;
  public final static int KEY_5 = 5;
  public final static int KEY_6 = 6;
  public final static int KEY_7 = 7;
  public final static int KEY_8 = 8;
  public final static int KEY_9 = 9;
  public final static int KEY_STAR = 10;
  public final static int KEY_POUND = 11;
  public final static int ACTION_LEFT = 16;
  public final static int ACTION_RIGHT = 18;
  public final static int ACTION_UP = 17;
  public final static int ACTION_DOWN = 19;
  public final static int ACTION_FIRE = 20;
  public final static int SOFT_KEY_LEFT = 21;
  public final static int SOFT_KEY_RIGHT = 22;

  public final static int EVENT_PRESSED = 0;
  public final static int EVENT_RELEASED = 1;

  static final int LOWER_A_CODE = 97;

  /**
   * When true, drawEnergyBar sets hero health back to 100 on every frame.
   */
  static boolean healFull;
  SpriteRenderer renderer;//绘制游戏内容；
  Sprite heroSprite;
  static Image heroImage;
  static Image bossImage;
  Sprite bossSprite;
  static Image spareImage;
  Sprite decoySprite;
  static Image overheatIcon;
  int eventFlags[] = new int[20];
  static Image hudFrameImage;
  int energy; //能量
  static int sessionCounter = 0;
  Sprite playerSprite;
  Sprite shotSprite;
  static Image coverImage;
  static Image crateImage;
  static Image longImage;
  Sprite wideSprite;
  static Image wideSpriteImage;
  static Image iconSheet;
  static Image enemy1Image;
  Sprite enemy1Sprite;
  static Image playerImage;
  static Image shotImage;
  static Image enemy3Image;
  Sprite enemy3Sprite;
  static Image bulletImage;
  Sprite bulletSprite;

  static Image hudBar;
  int visibleStage; //界面显示关卡
  byte spawnPhase;
  static final int playWidth = 164;
  /**
   * Advanced by paint while the menu is closed and wrapped from 9999 to 0; phases zero it to time
   * themselves.
   */
  int frameCounter;

  static Image foodImage;
  /**
   * Energy removed per frame during a jump (10) or roll (5).
   */
  int energyCost;     //能量开销
  Actor hero;
  SoundManager soundBank;
  /**
   * A value of 1 disables every controlMusic command; stored as byte 3 of the saved record.
   */
  int musicMuted;           //音乐静音
  String errorLog;
  int transitionTimer;//转换计时器-----关卡标志效果
  int keyState;// 按键状态
  boolean stageRunning;
  static Image statusBarImage;
  boolean menuOpen;
  int menuCursor;
  static Image scoreImage;
  static Image dialogImage;
  boolean pauseRequested;
  boolean dashReady;
  boolean hudHidden;
  static Image hudDigits;
  static Image hudLabels;
  boolean storyActive; //剧情显示
  /**
   * Within the loading phase, false shows the score screen and true shows the loading box.
   */
  boolean loadingShown;
  Graphics bufferGraphics;//缓冲区
  static Image arrowIcons;
  /**
   * One entry per logical key; each mask ORs a game-action bit with digit bits from setKeyState,
   * so either input counts: 0x20004 is UP plus 2, 0x80100 DOWN plus 8, 0x10010 LEFT plus 4,
   * 0x40040 RIGHT plus 6, 0x100021 FIRE plus 5 and 0.
   */
  int keyMasks[];
  /**
   * Parallel to keyMasks, each entry 0 to 3; sized in initGame.
   */
  int keyHoldCounts[];
  static Image xiaImage;
  Player bgmPlayer;
  Graphics screenGraphics;
  Stage world;
  Random random = new Random();
  boolean fadingOut;   //渐入渐出
  boolean exitRequested;//退出请求
  static Image gameOverImage;
  int savedScore;  // 存储的分数
  /**
   * Stored as byte 2 of the saved record; controlMusic does not read it.
   */
  int soundMuted;//音效静音
  static Image blinkIcon;
  int blinkTimer;
  static Image menuLeftImage;
  static Image backgroundTop1;
  static Image backgroundBottom1;
  static Image backgroundTop3;
  static Image backgroundBottom3;
  static Image backgroundTop4;
  static Image backgroundBottom4;
  static Image backgroundTop5;
  static Image backgroundBottom5;
  static Image victoryImage;
  static Image menuImage;
  int stage;
  int score;//总分
  int stageCount;
  int rewardCounts[][];//结算时每项的图标数量与分数
  /**
   * Frames left in which paint draws without updating entities; set to 2 by showNotify.
   */
  byte resumeFrames;
  static Image miniImage;
  Sprite miniSprite;

  int idleCounter;
  static Image scoreBoardImage;
  static Image optionOneImage;
  static Image optionTwoImage;
  static Image ghostImage;
  static Image heartImage;

  static Image scoreSnapshot;
  String storyLines[];
  boolean chargingFire;
  int storyScroll;

  RepaintThread gameThread;
  Main mainMidlet;
  boolean loading;//加载阶段

}
