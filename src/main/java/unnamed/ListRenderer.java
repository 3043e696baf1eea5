package unnamed;

import javax.microedition.lcdui.Graphics;

public final class ListRenderer {
    public final void drawList(TextWrapper list, int x, int y, int align) {
        // Fixed layout options: no scrolling, lines start at the top, no inline color codes
        int scrollMode = 0;
        int alignTop = 1;
        boolean colorCodes = false;
        boolean styleFlag = false;
        // 5 pixels of spacing plus 18 pixels of text per line
        int lineHeight = Settings.lineHeight;
        int viewHeight = list.height;
        int shownLines = viewHeight / lineHeight;
        int sy = 0;
        if (alignTop == 0) {
            sy = (list.height - (lineHeight * shownLines)) >> 1;
        }
        int cy = sy;
        if (scrollMode == 1) {
            Graphics clipGraphics = GameCanvas2.graphics;
            int clipX = 0;
            int clipY = y + sy;
            int clipWidth = 240;
            int clipHeight = list.height - (sy << 1);
            Graphics clip = clipGraphics;
            Graphics g = clipGraphics;
            if (TextRenderer.savedClip == null) {
                TextRenderer.savedClip = new int[4];
            }
            TextRenderer.savedClip[0] = g.getClipX();
            TextRenderer.savedClip[1] = g.getClipY();
            TextRenderer.savedClip[2] = g.getClipWidth();
            TextRenderer.savedClip[3] = g.getClipHeight();
            clip.clipRect(clipX, clipY, clipWidth, clipHeight);
        }
        list.currentColor = list.color;
        GameCanvas2.graphics.setColor(list.currentColor);
        for (int k = 0; k < list.getLineCount(); k++) {
            if (list.colorMark != null) {
                boolean visible = false;
                if (scrollMode == 0) {
                    if (k < list.top + shownLines) {
                        visible = true;
                    }
                } else if (scrollMode == 1) {
                    if (y + sy + list.scroll + lineHeight * k < (y + list.height) - sy && (lineHeight * k) + list.scroll + lineHeight + -5 > 0) {
                        visible = true;
                        cy = sy + list.scroll;
                    }
                } else if (scrollMode == 2) {
                    if (k >= list.top && k < list.top + shownLines) {
                        visible = true;
                        cy = sy - (lineHeight * list.top);
                    }
                } else if (scrollMode == 3) {
                    if (k >= list.top && k < list.top + shownLines) {
                        visible = true;
                        cy = sy - (lineHeight * list.top);
                    }
                }
                int lineWidth = 0;
                if (visible) {
                    lineWidth = TextRenderer.measureLine(list.getLine(k), list.colorMark, list.paletteMarks, styleFlag, colorCodes);
                    if (align == 17) {
                        lineWidth = -(lineWidth >> 1);
                    } else if (align == 24) {
                        lineWidth = -lineWidth;
                    } else {
                        lineWidth = 0;
                    }
                }
                int lineLengthCached = list.getLine(k).length();
                int dy = 0;
                int sepLen = TextRenderer.tokenLength(list.colorMark, list.paletteMarks);
                int startCached = 0;
                while (dy < lineLengthCached) {
                    dy = list.getLine(k).indexOf(list.colorMark, startCached);
                    if (dy == -1) {
                        dy = lineLengthCached;
                    }
                    if (visible) {
                        String segment = list.getLine(k).substring(startCached, dy);
                        int x2 = x + lineWidth;
                        int y2 = y + cy + (lineHeight * k);
                        TextRenderer.drawString(segment, x2, y2, 20);
                    }
                    if (dy < lineLengthCached) {
                        if (visible) {
                            lineWidth += TextRenderer.stringWidth(list.getLine(k).substring(startCached, dy), styleFlag);
                        }
                        startCached = dy + sepLen;
                        if (colorCodes) {
                            // The separator token carries a color: a palette index or a hex value
                            String token = list.getLine(k).substring(dy, startCached);
                            int color;
                            if (list.paletteMarks) {
                                int paletteIndex = Integer.parseInt(token.substring(list.colorMark.length()));
                                if (paletteIndex >= 0 && paletteIndex < ColorTable.colors.length) {
                                    color = ColorTable.colors[paletteIndex];
                                } else {
                                    color = -1;
                                }
                            } else {
                                color = Integer.parseInt(token.substring(list.colorMark.length()), 16);
                            }
                            if (list.currentColor == color) {
                                list.currentColor = list.previousColor;
                            } else {
                                list.previousColor = list.currentColor;
                                list.currentColor = color;
                            }
                            GameCanvas2.graphics.setColor(list.currentColor);
                        }
                    }
                }
            } else {
                if (scrollMode == 0) {
                    if (k >= list.top + shownLines) {
                        continue;
                    }
                } else if (scrollMode == 1) {
                    if (y + sy + list.scroll + lineHeight * k >= (y + list.height) - sy) {
                        continue;
                    }
                    if ((lineHeight * k) + list.scroll + lineHeight + -5 <= 0) {
                        continue;
                    }
                    cy = sy + list.scroll;
                } else if (scrollMode == 2) {
                    if (k < list.top || k >= list.top + shownLines) {
                        continue;
                    }
                    cy = sy - (lineHeight * list.top);
                } else if (scrollMode == 3) {
                    if (k < list.top || k >= list.top + shownLines) {
                        continue;
                    }
                    cy = sy - (lineHeight * list.top);
                }
                int lineWidth2 = TextRenderer.measureLine(list.getLine(k), list.colorMark, list.paletteMarks, styleFlag, colorCodes);
                if (align == 17) {
                    lineWidth2 = -(lineWidth2 >> 1);
                } else if (align == 24) {
                    lineWidth2 = -lineWidth2;
                } else {
                    lineWidth2 = 0;
                }
                String line = list.getLine(k);
                int x3 = x + lineWidth2;
                int y3 = y + cy + (lineHeight * k);
                TextRenderer.drawString(line, x3, y3, 20);
            }
        }
        if (scrollMode == 1) {
            Graphics g2 = GameCanvas2.graphics;
            int[] clipBounds = TextRenderer.savedClip;
            g2.setClip(clipBounds[0], clipBounds[1], clipBounds[2], clipBounds[3]);
        }
        if (list.getLineCount() > shownLines && scrollMode != 0) {
            int sx = 0;
            if (align == 17) {
                sx = -(list.width >> 1);
            } else if (align == 24) {
                sx = -list.width;
            }
            if (scrollMode == 1) {
                int trackX = x + sx + list.width;
                int trackY = y + sy;
                int trackWidth = list.scrollBarWidth;
                int trackHeight = list.height - (sy << 1);
                int scrollable = Math.abs(list.scroll);
                int viewLength = list.height - (sy << 1);
                int totalLength = list.getLineCount() * lineHeight;
                int fillColor = list.color;
                TextRenderer.drawScrollBar(trackX, trackY, trackWidth, trackHeight, scrollable, viewLength, totalLength, fillColor);
            } else if (scrollMode == 2) {
                TextRenderer.drawScrollBar(x + sx + list.width, y + sy, list.scrollBarWidth, list.height - (sy << 1), list.top, shownLines, list.getLineCount(), list.color);
            } else if (scrollMode == 3) {
                int pages = (list.getLineCount() / shownLines) + (list.getLineCount() % shownLines > 0 ? 1 : 0);
                TextRenderer.drawScrollBar(x + sx + list.width, y + sy, list.scrollBarWidth, list.height - (sy << 1), list.top, shownLines, pages * shownLines, list.color);
            }
            switch (GameCanvas2.repeatedKey) {
                case 50:
                case -1:
                    if (scrollMode == 1) {
                        list.scrollPixels(5);
                        if (list.scroll > 0) {
                            list.scroll = 0;
                        }
                    } else if (scrollMode == 2) {
                        list.scrollLines(-1);
                        if (list.top < 0) {
                            list.top = 0;
                        }
                    } else if (scrollMode == 3) {
                        list.scrollLines(-shownLines);
                        if (list.top < 0) {
                            list.top = 0;
                        }
                    }
                    return;
                case -2:
                case 56:
                    if (scrollMode == 1) {
                        list.scrollPixels(-5);
                        if (list.scroll < list.height - (sy << 1) - (list.getLineCount() * lineHeight)) {
                            list.scroll = list.height - (sy << 1) - (list.getLineCount() * lineHeight);
                        }
                    } else if (scrollMode == 2) {
                        list.scrollLines(1);
                        if (list.top + shownLines >= list.getLineCount()) {
                            list.top = list.getLineCount() - shownLines;
                        }
                    } else if (scrollMode == 3) {
                        list.scrollLines(shownLines);
                        if (list.top >= list.getLineCount()) {
                            list.scrollLines(-shownLines);
                        }
                    }
                    return;
                default:
                    return;
            }
        }
    }
}
