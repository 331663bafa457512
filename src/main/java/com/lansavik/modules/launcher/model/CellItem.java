/*
 * Holds one launcher grid cell: its position and span, container, display settings, intent, icon
 * data and optional child cells. Instances move between processes as a Parcel and are duplicated
 * through copyFrom, the copy constructor, copy() and clone(). The bitmaps and the children list
 * live only in memory: copyFrom shares them, but the Parcel methods never write them. Several int
 * fields pack extra data into bit ranges, read through helpers for the base type, alpha bytes and
 * flag bit. The display title comes from the title field, or failing that from a string resource
 * named by stringRef and cached in resolvedTitle.
 */
package com.lansavik.modules.launcher.model;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import java.net.URISyntaxException;
import java.util.List;

public class CellItem implements Parcelable, Cloneable {

	/**
	 * Delegates to copy(), so the result is a plain CellItem built by copyFrom even when called on
	 * a subclass.
	 */
	@Override
	public Object clone() throws CloneNotSupportedException {
		return copy();
	}
	
	/**
	 * Rebuilds items through the Parcel constructor, which must read fields in the exact order
	 * writeToParcel writes them.
	 */
	public static final Creator<CellItem> CREATOR = new Creator<CellItem>() {
        public CellItem createFromParcel(Parcel source) {
            return new CellItem(source);
        }

        public CellItem[] newArray(int size) {
            return new CellItem[size];
        }
    };
	private int cellId;
	private String title;
	private String resolvedTitle;
	private String appName;
	private String subtitle;
	private String summary;
	private Intent intent;
	private int cellX;
	private int cellY;
	private int spanX;
	private int spanY;
	private int cellType;
	/**
	 * -1 makes isInContainer false until a container id is assigned.
	 */
	private int container = -1;
	/**
	 * Stored as an int (non-zero means visible) so it can be parceled with writeInt.
	 */
	private int visible = 1;
	private int widgetId;
	private int gravity;
	private int textColor;
	private int backColor;
	private int alpha;
	private int iconType;
	/**
	 * Neither icon bitmap is parceled; after unparceling both are null.
	 */
	private Bitmap icon;
	private Bitmap secondaryIcon;
	private String iconRes;
	private String extraOne;
	private String extraTwo;
	private String stringRef;
	private int kind;
	/**
	 * Not parceled either; copyFrom shares the same list object rather than copying it.
	 */
	protected transient List<CellItem> children;
	private int layoutMode;
	private int flags;
	private String extraData;

	/**
	 * Kind 1 makes hasKind true for items created here; the Parcel and copy constructors take kind
	 * from their source instead.
	 */
	public CellItem() {
		kind = 1;
	}

	/**
	 * Shallow copy: the intent, bitmaps and children list end up shared with the other item.
	 */
	public CellItem(CellItem other) {
		copyFrom(other);
	}

	/**
	 * Field order mirrors writeToParcel one for one; adding or moving a field in one place without
	 * the other shifts every later read.
	 */
	protected CellItem(Parcel in) {
		cellId = in.readInt();
		title = in.readString();
		resolvedTitle = in.readString();
        appName = in.readString();
		subtitle = in.readString();
		summary = in.readString();
		intent = in.readParcelable(Intent.class.getClassLoader());
		cellX = in.readInt();
		cellY = in.readInt();
		spanX = in.readInt();
		spanY = in.readInt();
		cellType = in.readInt();
		container = in.readInt();
		widgetId = in.readInt();
		gravity = in.readInt();
		textColor = in.readInt();
		backColor = in.readInt();
		alpha = in.readInt();
		iconType = in.readInt();
		iconRes = in.readString();
		kind = in.readInt();
		extraOne = in.readString();
		extraTwo = in.readString();
		stringRef = in.readString();
		visible = in.readInt();
		layoutMode = in.readInt();
		flags = in.readInt();
		extraData = in.readString();
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(cellId);
		dest.writeString(title);
		dest.writeString(resolvedTitle);
		dest.writeString(appName);
		dest.writeString(subtitle);
		dest.writeString(summary);
		dest.writeParcelable(intent, flags);
		dest.writeInt(cellX);
		dest.writeInt(cellY);
		dest.writeInt(spanX);
		dest.writeInt(spanY);
		dest.writeInt(cellType);
		dest.writeInt(container);
		dest.writeInt(widgetId);
		dest.writeInt(gravity);
		dest.writeInt(textColor);
		dest.writeInt(backColor);
		dest.writeInt(alpha);
		dest.writeInt(iconType);
		dest.writeString(iconRes);
		dest.writeInt(kind);
		dest.writeString(extraOne);
		dest.writeString(extraTwo);
		dest.writeString(stringRef);
		dest.writeInt(visible);
		dest.writeInt(layoutMode);
		// this.flags is the item's own bit field; the flags parameter only controls how the intent
		// is written.
		dest.writeInt(this.flags);
		dest.writeString(extraData);
	}

    @Override
	public int describeContents() {
        return 0;
    }

	/**
	 * Copies every field by assignment, including icon, secondaryIcon and children, which the
	 * Parcel path drops.
	 */
	public void copyFrom(CellItem other) {
		cellId = other.cellId;
		title = other.title;
		resolvedTitle = other.resolvedTitle;
		appName = other.appName;
		subtitle = other.subtitle;
		summary = other.summary;
		intent = other.intent;
		cellX = other.cellX;
		cellY = other.cellY;
		spanX = other.spanX;
		spanY = other.spanY;
		cellType = other.cellType;
		container = other.container;
		widgetId = other.widgetId;
		gravity = other.gravity;
		textColor = other.textColor;
		backColor = other.backColor;
		alpha = other.alpha;
		iconType = other.iconType;
		icon = other.icon;
		secondaryIcon = other.secondaryIcon;
		iconRes = other.iconRes;
		extraOne = other.extraOne;
		extraTwo = other.extraTwo;
		stringRef = other.stringRef;
		visible = other.visible;
		kind = other.kind;
		children = other.children;
		layoutMode = other.layoutMode;
		flags = other.flags;
		extraData = other.extraData;
	}

	public int getCellId() {
		return cellId;
	}

	public void setCellId(int cellId) {
		this.cellId = cellId;
	}

    /**
     * 返回直接设置的标题，可能为空。显示用的标题请使用 {@link #getDisplayTitle(Context)}。
     */
    @Deprecated
	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getAppName() {
		return appName;
	}

	public void setAppName(String appName) {
		this.appName = appName;
	}

	public Intent getIntent() {
		return intent;
	}

	public String getIntentUri() {
		// Returns null when no intent is set; otherwise toUri(0) gives a string that setIntentUri
		// can parse back.
		return intent != null ? intent.toUri(0) : null;
	}

	/**
	 * Null clears the intent, while a non-null empty string leaves it unchanged. A URI that fails
	 * to parse is ignored, so the previous intent stays in place.
	 */
	public void setIntentUri(String uri) {
        if (TextUtils.isEmpty(uri)) {
            if (uri == null) {
                intent = null;
            }
        } else {
			try {
				intent = Intent.parseUri(uri, 0);
			} catch (URISyntaxException ignore) {
			}
		}
	}

	public String getSubtitle() {
		return subtitle;
	}

	public void setSubtitle(String subtitle) {
		this.subtitle = subtitle;
	}

	public String getSummary() {
		return summary;
	}

	public void setSummary(String summary) {
		this.summary = summary;
	}

	public int getCellX() {
		return cellX;
	}

	public void setCellX(int cellX) {
		this.cellX = cellX;
	}

	public int getCellY() {
		return cellY;
	}

	public void setCellY(int cellY) {
		this.cellY = cellY;
	}

    public void offsetCellY(int offset) {
        this.cellY += offset;
    }

	public int getSpanX() {
		return spanX;
	}

	public void setSpanX(int spanX) {
		this.spanX = spanX;
	}

	public int getSpanY() {
		return spanY;
	}

	public void setSpanY(int spanY) {
		this.spanY = spanY;
	}

	public int getCellType() {
		return cellType;
	}

	public void setCellType(int cellType) {
		this.cellType = cellType;
	}

	// 低 12 位为基本类型
	public int getBaseCellType() {
		// For example, cellType 0x10003 gives base type 3, and hasExtraFlag is also true because
		// bit 16 is set.
		return cellType & 0xfff;
	}

	public boolean hasExtraFlag() {
		// Tests bit 16, which lies outside the 12 bits used by getBaseCellType.
		return (cellType & 65536) != 0;
	}

	public int getContainer() {
		return container;
	}

	public void setContainer(int container) {
		this.container = container;
	}

	public boolean isInContainer() {
		// True for the value -10531 or any non-negative container id; the default -1 and other
		// negative values count as not contained.
		return container == -10531 || container >= 0;
	}

	/** A cell in a folder is hidden from the grid. */
	public boolean isHidden() {
		return isInContainer();
	}

	public int getWidgetId() {
		return widgetId;
	}

	public void setWidgetId(int widgetId) {
		this.widgetId = widgetId;
	}

	public int getGravity() {
		return gravity;
	}

	public void setGravity(int gravity) {
		this.gravity = gravity;
	}

	// 未设置（0）时返回 -1
	public int getTextColor() {
		return textColor == 0 ? -1 : textColor;
	}

    /**
     * 设置文本颜色。
     * @param textColor 指定的颜色值。
     */
	public void setTextColor(int textColor) {
		this.textColor = textColor;
	}

	public int getBackColor() {
		return backColor;
	}

	public void setBackColor(int backColor) {
		this.backColor = backColor;
	}

    /**
     * 一个图标是否可视。
     */
	public boolean isVisible() {
		return visible != 0;
	}

    /**
     * 设置一个图标可视。
     *
     * @param show 是否显示图标。
     */
	public void setVisible(boolean show) {
		this.visible = show ? 1 : 0;
	}

	public int getAlpha() {
		return alpha;
	}

	public void setAlpha(int alpha) {
		this.alpha = alpha;
	}

	public int getAlphaLow() {
		return alpha & 255;
	}

	public void setAlphaLow(int low) {
		// Replaces only bits 0 to 7 and keeps the rest; low is masked, so setAlphaLow(0x1AB)
		// stores 0xAB.
		alpha = alpha & -256 | low & 255;
	}

	public int getAlphaMid() {
		// The alpha int packs three bytes: 0x123456 reads as low 0x56, mid 0x34 and high 0x12.
		// Masking first keeps each result in the range 0 to 255.
		return (alpha & 65280) >> 8;
	}

	public void setAlphaMid(int mid) {
		alpha = alpha & 0xffff00ff | (mid & 255) << 8;
	}

	public int getAlphaHigh() {
		return (alpha & 16711680) >> 16;
	}

	public void setAlphaHigh(int high) {
		alpha = alpha & 0xff00ffff | (high & 255) << 16;
	}

	public int getIconType() {
		return iconType;
	}

	public void setIconType(int iconType) {
		this.iconType = iconType;
	}

	public Bitmap getSecondaryIcon() {
		return secondaryIcon;
	}

	public void setSecondaryIcon(Bitmap bitmap) {
		secondaryIcon = bitmap;
	}

    /**
     * 获取该图标指定的资源编号描述字符串。
     *
     * @return 该图标指定的资源字符串。
     */
	public String getIconRes() {
		return iconRes;
	}

	public void setIconRes(String resource) {
		iconRes = resource;
	}

	public int getKind() {
		return kind;
	}

	public void setKind(int kind) {
		this.kind = kind;
	}

    /**
     * 判断此对象是否有类型信息。
     * @return 包含类型信息返回 {@code true} ，否则返回 {@code false} 。
     */
	public boolean hasKind() {
		return kind != 0;
	}

    /**
     * 获取此图标定义的第一个字符串数据。
     *
     * @return 返回第一个数据。
     */
	public String getExtraOne() {
		return extraOne;
	}

	public void setExtraOne(String extraOne) {
		this.extraOne = extraOne;
	}

    /**
     * 同 {@link #getExtraOne()} ，获取第二个数据。
     * @return 返回第二个数据。
     */
	public String getExtraTwo() {
		return extraTwo;
	}

	public void setExtraTwo(String extraTwo) {
		this.extraTwo = extraTwo;
	}

	public String getStringRef() {
		return stringRef;
	}

	public void setStringRef(String stringRef) {
		this.stringRef = stringRef;
	}

    /**
     * 获取当前最终显示的标题。如果已经设置了标题，则返回设置的标题。
     * 如果标题为空，且传入了 {@link Context}，使用
     * {@link #resolveStringRef(Context)} 方法加载并保存；否则返回上次加载的结果。
     *
     * @param context 用于加载字符串的上下文，可以为 {@code null} 。
     * @return 标题或 {@code null}。
     */
	public String getDisplayTitle(Context context) {
		String resolved;
		// An explicit non-empty title always wins over the resource lookup.
		String title = this.getTitle();
		if (TextUtils.isEmpty(title)) {
			if (context != null) {
				// The cache is overwritten even when the lookup yields null, so a later call
				// without a Context then returns null.
				resolved = resolvedTitle = resolveStringRef(context);
			} else {
				resolved = resolvedTitle;
			}

			return resolved;

		} else {
			return title;
		}
	}

    /**
     * 加载自身定义的字符串资源（去掉前 4 个字符后的资源名）。如果没有指定，或无法加载，返回 {@code null}。
     *
     * @param context 宿主。
     * @return 加载的字符串，或 {@code null}。
     */
    @Nullable
	String resolveStringRef(Context context) {
		Resources apk = context.getResources();
		// Drops the first 4 characters of stringRef and trims the rest, so "xxxx app_name" looks
		// up "app_name". References of 5 characters or fewer give null.
		String text = !TextUtils.isEmpty(stringRef) && stringRef.length() > 5
				? stringRef.substring(4).trim() : null;

		if (text != null) {
			try {
				// getIdentifier returns 0 for an unknown name, and getString then throws; the
				// catch turns that into null.
				text = apk.getString(apk.getIdentifier(text, "string", context.getPackageName()));
			} catch (Exception ignore) {
				text = null;
			}
			return text;

		} else {
			return null;
		}
	}

	public int getLayoutMode() {
		return layoutMode;
	}

	public void setLayoutMode(int layoutMode) {
		this.layoutMode = layoutMode;
	}

	public List<CellItem> getChildren() {
		return children;
	}

	public void setChildren(List<CellItem> children) {
		this.children = children;
	}

    public int getChildCount() {
        // A null children list counts as 0 children.
        return children != null ? children.size() : 0;
    }

	public boolean isFolder() {
		// Depends only on the low 12 bits of cellType; FolderItem overrides this and always
		// returns true.
		return getBaseCellType() == 3;
	}

    public int getFlags() {
        return flags;
    }

    public void setFlags(int flags) {
        this.flags = flags;
    }

    public String getExtraData() {
        return extraData;
    }

    public void setExtraData(String extraData) {
        this.extraData = extraData;
    }

    public boolean isFlagSet() {
        // Bit 0 of flags; setFlagSet changes only that bit and leaves the others untouched.
        return (flags & 1) != 0;
    }

    public void setFlagSet(boolean flagSet) {
        if (flagSet) {
            flags |= 1;
        } else {
            flags &= ~1;
        }
    }

    public int getSpanKey() {
        // Combines two ints into one key, for example spanX 2 and spanY 1 give 2 * 3739 + 1 =
        // 7479. Keys stay distinct only while the second value is between 0 and 3738.
        return spanX * 3739 + spanY;
    }

    public int getPositionKey() {
        return cellX * 3739 + cellY;
    }

	@Override
	public String toString() {
		// Lists only part of the state; subtitle, summary, kind, extras, flags and children are
		// left out.
		final StringBuilder sb = new StringBuilder("CellItem{");
		sb.append("@").append(hashCode());
		sb.append(",mCellId=").append(cellId);
		sb.append(", mTitle='").append(title).append('\'');
		sb.append(", mAppName='").append(appName).append('\'');
		sb.append(", mIntent=").append(intent);
		sb.append(", mCellX=").append(cellX);
		sb.append(", mCellY=").append(cellY);
		sb.append(", mSpanX=").append(spanX);
		sb.append(", mSpanY=").append(spanY);
		sb.append(", mCellType=").append(cellType);
		sb.append(", mContainer=").append(container);
		sb.append(", mWidgetId=").append(widgetId);
		sb.append(", mGravity=").append(gravity);
		sb.append(", mTextColor=").append(textColor);
		sb.append(", mBackColor=").append(backColor);
		sb.append(", mAlpha=").append(alpha);
		sb.append(", mIconType=").append(iconType);
		sb.append(", mIcon=").append(icon);
		sb.append(", mIcon2=").append(secondaryIcon);
		sb.append(", mIconRes='").append(iconRes).append('\'');
		sb.append('}');
		return sb.toString();
	}

    public CellItem copy() {
        // The return type is always CellItem, so subclass fields such as FolderItem's extent are
        // not carried over.
        return new CellItem(this);
    }
}
