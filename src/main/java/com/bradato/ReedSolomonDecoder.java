/*
 * Corrects Reed-Solomon errors in place in the codewords of one symbol, one interleaved block at a
 * time, using field arithmetic from log and exponent tables built in the constructor. decode hands
 * over to correctBlocks, which looks up block geometry in the three size tables and computes
 * syndromes. It then solves the syndrome matrix for the error locator with eliminate and
 * backSubstitute, finds the locator's roots with findRoots, then solves a second system from
 * buildValueMatrix for the error values and XORs them into data. The steps pass results through
 * the shared fields matrix, syndromes, solution, errorPositions and codewordCount, so within a
 * block they must run in exactly this order.
 */
package com.bradato;

import com.app.codec.core.util.Settings;

/**
 * Reed-Solomon error correction over GF(256) for interleaved codeword blocks.
 */
public class ReedSolomonDecoder {
   /**
    * Indexed by main, correctBlocks, computeSyndromes and buildValueMatrix as text printed before
    * numbers.
    */
   private static final String[] LABELS = new String[]{"".intern(), "".intern(), "".intern(), "".intern(), "".intern(), "".intern()};
   // data and error correction codewords of one block, for each ECC 200 symbol size (square, then rectangular)
   private static final int[] DATA_CODEWORDS = new int[]{3, 5, 8, 12, 18, 22, 30, 36, 44, 62, 86, 114, 144, 174, 102, 140, 92, 114, 144, 174, 136, 175, 163, 156, 5, 10, 16, 22, 32, 49};
   private static final int[] ECC_CODEWORDS = new int[]{5, 7, 10, 12, 14, 18, 20, 24, 28, 36, 42, 48, 56, 68, 42, 56, 36, 48, 56, 68, 56, 68, 62, 62, 7, 11, 14, 18, 24, 28};
   /**
    * Number of interleaved blocks; a block's codewords lie this many entries apart in data,
    * starting at the block's own number.
    */
   private static final int[] BLOCK_COUNTS = new int[]{1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 2, 2, 4, 4, 4, 4, 6, 6, 8, 10, 1, 1, 1, 1, 1, 1};
   /**
    * XORed into a doubled value once it exceeds 255, which clears bit 8 and keeps every table
    * entry within 0..255.
    */
   private int primitivePoly = 301;
   private final int maxExponent = 254;
   /**
    * Number of nonzero field elements; exponents are taken modulo this, and computeSyndromes also
    * uses it as the log marker for a zero codeword.
    */
   private final int order = 255;
   private final int fieldSize = 256;
   /**
    * Row stride of the flattened matrix and length of solution and errorPositions, so no system
    * may have more than 37 unknowns.
    */
   private final int maxSize = 37;
   private final int tableSize;
   private int[] expTable;
   private int[] logTable;
   private int[] termLogs;
   private int[] buffer;
   private int[] syndromes;
   private int[] matrix;
   private int[] solution;
   private int[] errorPositions;
   /**
    * Codewords in the block being corrected, set by correctBlocks before findRoots uses it as the
    * upper bound of the root search.
    */
   private int codewordCount;

   ReedSolomonDecoder() {
      boolean abort = Flags.abort;
      this.tableSize = this.fieldSize;
      // expTable holds 255 successive powers of 2; logTable inverts it, and logTable[0] stays 0
      // because multiply and divide test for zero before using a logarithm.
      this.expTable = new int[this.order];
      this.logTable = new int[this.tableSize];
      int power = 0;
      int index = 0;

      while(index < this.fieldSize) {
         this.logTable[index] = 0;
         ++index;
         if(abort) {
            break;
         }
      }

      // build the exponent and logarithm tables of the field
      int value = 1;

      // Each step doubles value and reduces it: power 8 gives 256, XOR 301 gives 45, so
      // expTable[8] is 45 and logTable[45] is 8.
      while(power < this.order) {
         this.expTable[power] = value;
         this.logTable[value] = power;
         value <<= 1;
         if(value > this.order) {
            value ^= this.primitivePoly;
         }

         ++power;
         if(abort) {
            break;
         }
      }

      int size = this.tableSize;
      this.termLogs = new int[size];
      this.buffer = new int[size];
      this.syndromes = new int[size];
      size = this.maxSize;
      // Row r, column c sits at maxSize * r + c, and column size of a system holds its right-hand
      // side.
      this.matrix = new int[(size + 10) * size];
      this.solution = new int[size];
      this.errorPositions = new int[size];
      if(Settings.counter != 0) {
         Flags.abort = !abort;
      }

   }

   // Gaussian elimination on the matrix; returns the rank
   private int eliminate(int size) {
      boolean abort = Flags.abort;
      int column = 0;
      int row = 0;

      while(column < size) {
         pivot: {
            // A zero pivot is replaced by swapping in the first lower row with a nonzero entry in
            // this column, from the pivot column through the right-hand side.
            if(this.matrix[this.maxSize * row + column] == 0) {
               int other = row + 1;

               while(true) {
                  search: {
                     if(other < size || abort) {
                        if(this.matrix[this.maxSize * other + column] != 0) {
                           int index = column;

                           while(index <= size) {
                              int temp = this.matrix[this.maxSize * other + index];
                              this.matrix[this.maxSize * other + index] = this.matrix[this.maxSize * row + index];
                              this.matrix[this.maxSize * row + index] = temp;
                              ++index;
                              if(abort) {
                                 break;
                              }
                           }

                           if(!abort) {
                              break search;
                           }
                        }

                        ++other;
                        if(!abort) {
                           continue;
                        }
                     }
                  }

                  // No lower row can supply a pivot, so row steps back and the shared increment
                  // below leaves it unchanged while column moves on; the returned row is therefore
                  // the rank.
                  if(other == size) {
                     --row;
                     if(abort) {
                        break;
                     }

                     break pivot;
                  }

                  break;
               }
            }

            int other = row + 1;

            while(other < size) {
               if(this.matrix[this.maxSize * other + column] != 0 || abort) {
                  // Subtraction in this field is XOR, so adding factor times the pivot row cancels
                  // the entry below the pivot.
                  int factor = this.divide(this.matrix[this.maxSize * other + column], this.matrix[this.maxSize * row + column]);
                  this.matrix[this.maxSize * other + column] = 0;
                  int index = column + 1;

                  while(index <= size) {
                     int cell = this.maxSize * other + index;
                     this.matrix[cell] = this.multiply(factor, this.matrix[this.maxSize * row + index]) ^ this.matrix[cell];
                     ++index;
                     if(abort) {
                        break;
                     }
                  }
               }

               ++other;
               if(abort) {
                  break;
               }
            }
         }

         ++column;
         ++row;
         if(abort) {
            break;
         }
      }

      return row;
   }

   /**
    * Multiplies by adding logarithms; the sum lies in 0..508 and one subtraction of 255 brings it
    * into expTable's range, so 2 times 128 adds logs 1 and 7 and returns expTable[8], 45.
    */
   private int multiply(int left, int right) {
      if(left != 0 && right != 0) {
         int sum = this.logTable[left] + this.logTable[right];
         int index = sum > this.maxExponent ? sum - this.order : sum;
         return this.expTable[index];
      } else {
         return 0;
      }
   }

   /**
    * Reads count codewords at offset, offset + stride and so on, and stores in termLogs each
    * nonzero codeword's log plus count - position, with 255 standing for zero. Every syndrome pass
    * XORs the current terms and then multiplies each term again by the same power, so syndrome s
    * sums each codeword times 2 to the power (count - position)(s + 1).
    */
   private void computeSyndromes(int[] data, int count, int errors, int stride, int offset) {
      boolean abort = Flags.abort;
      // Prints the arguments, each number preceded by a LABELS entry.
      System.out.println(LABELS[5] + data.length + LABELS[4] + count + LABELS[3] + errors + LABELS[1] + stride + LABELS[2] + offset);
      int position = 0;

      while(position < count) {
         int index = position * stride + offset;
         int log;
         if(data[index] != 0) {
            log = this.logTable[data[index]];
         } else {
            log = this.order;
         }

         if(log != this.order) {
            log += count - position;
            if(log > this.maxExponent) {
               log -= this.order;
            }
         }

         this.termLogs[position] = log;
         ++position;
         if(abort) {
            break;
         }
      }

      int syndrome = 0;

      while(syndrome < errors * 2) {
         this.syndromes[syndrome] = 0;
         int term = 0;

         while(term < count) {
            if(this.termLogs[term] != this.order) {
               this.syndromes[syndrome] ^= this.expTable[this.termLogs[term]];
               int next = this.termLogs[term] + (count - term);
               if(next > this.maxExponent) {
                  next -= this.order;
               }

               this.termLogs[term] = next;
            }

            ++term;
            if(abort) {
               break;
            }
         }

         ++syndrome;
         if(abort) {
            break;
         }
      }

      int rowStart = 0;
      int row = 0;

      // Builds exactly errors rows for eliminate, row r holding syndromes r through r + errors,
      // the last one as the right-hand side.
      while(rowStart < this.maxSize * errors) {
         int column = 0;

         while(column <= errors) {
            this.matrix[rowStart + column] = this.syndromes[row + column];
            ++column;
            if(abort) {
               break;
            }
         }

         rowStart += this.maxSize;
         ++row;
         if(abort) {
            return;
         }
      }

   }

   /**
    * Parses each argument as a codeword, corrects them in place with table entry 26, one block of
    * 16 data and 14 error correction codewords, and prints each codeword after its one-based
    * position.
    */
   public static void main(String[] args) throws Exception {
      boolean abort = Flags.abort;
      // the codewords of a 12x26 symbol, given as arguments
      int[] data = new int[args.length];
      for(int i = 0; i < args.length; ++i) {
         data[i] = Integer.parseInt(args[i]);
      }
      (new ReedSolomonDecoder()).decode(data, 26);
      int index = 0;

      while(index < data.length) {
         System.out.println(index + 1 + LABELS[0] + data[index]);
         ++index;
         if(abort) {
            ++Settings.counter;
            break;
         }
      }

   }

   /**
    * Subtracts logarithms and wraps a negative difference by adding 255, so divide(1, 2) gives 0
    * minus 1, then 254, and returns expTable[254]; a zero on either side returns 0.
    */
   private int divide(int dividend, int divisor) {
      if(dividend != 0 && divisor != 0) {
         int difference = this.logTable[dividend] - this.logTable[divisor];
         if(difference < 0) {
            difference += this.order;
         }

         int index = difference > this.maxExponent ? difference - this.order : difference;
         return this.expTable[index];
      } else {
         return 0;
      }
   }

   /**
    * Returns the total number of errors corrected over all blocks, or -1 as soon as a block can't
    * be solved; blocks corrected before that failure stay changed in data.
    */
   private int correctBlocks(int[] data, int sizeIndex) {
      boolean abort = Flags.abort;
      int dataCount = DATA_CODEWORDS[sizeIndex];
      int eccCount = ECC_CODEWORDS[sizeIndex];
      int blocks = BLOCK_COUNTS[sizeIndex];
      int index = 0;

      // Prints the first 16 matrix cells as they stand before any block is processed.
      while(index < 16) {
         System.out.println(index + 1 + LABELS[0] + this.matrix[index]);
         ++index;
         if(abort) {
            break;
         }
      }

      int block = 0;
      int corrected = 0;

      while(block < blocks) {
         // blocks from the ninth on hold one data codeword fewer
         if(block == 8) {
            --dataCount;
         }

         this.codewordCount = dataCount + eccCount;
         int count = this.codewordCount;
         // Half the error correction codewords is the most errors a block can correct, so the
         // locator system has that many unknowns.
         int errors = eccCount / 2;
         this.computeSyndromes(data, count, errors, blocks, block);
         // The rank is the number of errors; all-zero syndromes give rank 0 and the block is left
         // as it is.
         int rank = this.eliminate(errors);
         if(rank > 0) {
            // A zero first pivot after elimination leaves the locator system without a usable
            // solution.
            if(this.matrix[0] == 0) {
               return -1;
            }

            // solution now holds the rank locator coefficients that findRoots evaluates.
            this.backSubstitute(rank);
            if(this.findRoots(rank) == 0) {
               return -1;
            }

            // The system in the error values must have full rank, or the block is reported as
            // uncorrectable.
            this.buildValueMatrix(rank);
            if(this.eliminate(rank) != rank) {
               return -1;
            }

            this.backSubstitute(rank);
            int error = 0;

            while(error < rank) {
               int position = this.errorPositions[error];
               // Root position p maps to codeword count - p within the block, with a stored 0 read
               // as 255; interleaving then multiplies by blocks and adds block, so with 30
               // codewords in one block, position 3 changes data[27].
               data[(this.codewordCount - (position != 0 ? position : this.order)) * blocks + block] ^= this.solution[error];
               ++error;
               if(abort) {
                  break;
               }
            }
         }

         corrected += rank;
         ++block;
         if(abort) {
            break;
         }
      }

      return corrected;
   }

   /**
    * Solves the upper triangular system left by eliminate from the bottom row up: each unknown is
    * the right-hand side XORed with the solved unknowns times their coefficients, then divided by
    * the diagonal entry.
    */
   private void backSubstitute(int size) {
      boolean abort = Flags.abort;
      int row = size - 1;
      int last = size - 1;

      while(row >= 0) {
         int value = this.matrix[this.maxSize * row + size];
         int column = last;

         while(column > row) {
            value ^= this.multiply(this.solution[column], this.matrix[this.maxSize * row + column]);
            --column;
            if(abort) {
               break;
            }
         }

         this.solution[row] = this.divide(value, this.matrix[this.maxSize * row + row]);
         --row;
         if(abort) {
            return;
         }
      }

   }

   // searches the error locator roots; returns 1 when all were found, else 0
   private int findRoots(int size) {
      boolean abort = Flags.abort;
      int[] logs = new int[this.maxSize];
      int index = 0;

      while(index < size) {
         // Coefficients are read in reverse, so logs[i] belongs to the term weighted by 2 to the
         // power -(i + 1) times the candidate.
         logs[index] = this.logTable[this.solution[size - 1 - index]];
         ++index;
         if(abort) {
            break;
         }
      }

      int candidate = 1;
      int found = 0;

      while(candidate <= this.codewordCount) {
         int sum = 1;
         int next;

         // Each pass lowers logs[term] by term + 1, so after candidate j the term is its
         // coefficient times 2 to the power -j(term + 1), and sum is the locator's value there.
         for(int term = 0; term < size; term = next) {
            int log = logs[term];
            next = term + 1;
            if((logs[term] = log - next) < 0) {
               logs[term] += this.order;
            }

            sum ^= this.expTable[logs[term]];
            if(abort) {
               break;
            }
         }

         if(sum == 0) {
            // A candidate of 255 or more is stored as 0, which correctBlocks reads back as 255.
            this.errorPositions[found] = candidate >= this.order ? 0 : candidate;
            if(++found >= size && !abort) {
               break;
            }
         }

         ++candidate;
         if(abort) {
            break;
         }
      }

      return found >= size ? 1 : 0;
   }

   /**
    * Builds the system for the error values: row r, column c holds 2 to the power (r + 1) times
    * errorPositions[c], and the last column holds syndrome r, matching the weights of
    * computeSyndromes. Each row's exponents grow by adding the position again and wrap past 254;
    * afterwards the whole matrix is printed cell by cell.
    */
   private void buildValueMatrix(int size) {
      boolean abort = Flags.abort;
      int[] step = new int[this.maxSize];
      int[] current = new int[this.maxSize];
      int index = 0;

      while(index < size) {
         step[index] = current[index] = this.errorPositions[index];
         ++index;
         if(abort) {
            break;
         }
      }

      int row = 0;

      while(row < size) {
         int column = 0;

         while(column < size) {
            this.matrix[this.maxSize * row + column] = this.expTable[current[column]];
            if((current[column] += step[column]) > this.maxExponent) {
               current[column] -= this.order;
            }

            ++column;
            if(abort) {
               break;
            }
         }

         this.matrix[column + this.maxSize * row] = this.syndromes[row];
         ++row;
         if(abort) {
            break;
         }
      }

      int cell = 0;

      while(cell < this.matrix.length) {
         System.out.println(cell + 1 + LABELS[0] + this.matrix[cell]);
         ++cell;
         if(abort) {
            break;
         }
      }

   }

   /**
    * Corrects data in place for the symbol size at sizeIndex in the tables and returns the count
    * from correctBlocks.
    */
   int decode(int[] data, int sizeIndex) {
      return this.correctBlocks(data, sizeIndex);
   }
}
